// Stands in for Android's SMS provider (Telephony.Sms), which Robolectric lacks; only its inbox. Tests and the
// start register it under the authority "sms" and insert rows (body, address, date) into Sms.Inbox.CONTENT_URI
// as the phone does when an SMS arrives; each insert notifies the observers of Sms.CONTENT_URI.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony.Sms;

/**
 * 说明：系统短信收件箱替身，数据存于内存 SQLite（inbox）
 */
public class SmsInboxProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!uri.equals(Sms.Inbox.CONTENT_URI)) {
			throw new UnsupportedOperationException(uri.toString());
		}
		Uri row = ContentUris.withAppendedId(uri, db.insert("inbox", null, values));
		getContext().getContentResolver().notifyChange(Sms.CONTENT_URI, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.equals(Sms.Inbox.CONTENT_URI)) {
			throw new UnsupportedOperationException(uri.toString());
		}
		return db.query("inbox", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

}
