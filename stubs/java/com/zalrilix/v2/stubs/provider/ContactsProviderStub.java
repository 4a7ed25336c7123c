// Stands in for Android's contacts provider (ContactsContract), which Robolectric lacks. Tests and the
// start register it under ContactsContract.AUTHORITY; rows go in as on a device (insert of a RawContacts
// row, then Data rows with StructuredName / Phone mimetypes) or through add(name, numbers...), and
// queries of Phone.CONTENT_URI are answered from them.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * 说明：系统通讯录替身，数据存于内存 SQLite（raw_contacts、data）
 */
public class ContactsProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT)");
		return true;
	}

	/** 添加一个联系人及其手机号码，返回联系人 id */
	public long add(String name, String... numbers) {
		long id = ContentUris.parseId(insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		insert(Data.CONTENT_URI, v);
		for (String number : numbers) {
			v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, id);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			insert(Data.CONTENT_URI, v);
		}
		return id;
	}

	/**
	 * Inserts here notify no observers, while Android's contacts provider notifies changes under
	 * the contacts authority.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "_id", values));
		}
		if (uri.equals(Data.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, db.insert("data", null, values));
		}
		throw new UnsupportedOperationException(uri.toString());
	}

	/** 只答 Phone.CONTENT_URI：每行一个号码，带联系人 id 与显示名 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.equals(Phone.CONTENT_URI)) {
			throw new UnsupportedOperationException(uri.toString());
		}
		// Each raw contact doubles as its own contact, so contact_id equals raw_contact_id;
		// Android's provider groups raw contacts under separate contact ids.
		String phones = "(SELECT p._id AS _id, p.raw_contact_id AS contact_id, p.raw_contact_id AS raw_contact_id,"
				+ " n.data1 AS display_name, p.data1 AS data1, p.data2 AS data2, p.data3 AS data3 FROM data p"
				+ " LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = ? WHERE p.mimetype = ?)";
		String sql = SQLiteQueryBuilder.buildQueryString(false, phones, projection, selection, null, null, sortOrder,
				null);
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[2 + extra];
		args[0] = StructuredName.CONTENT_ITEM_TYPE;
		args[1] = Phone.CONTENT_ITEM_TYPE;
		if (extra > 0) {
			System.arraycopy(selectionArgs, 0, args, 2, extra);
		}
		return db.rawQuery(sql, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Update and delete always throw here, while Android's contacts provider supports both.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

}
