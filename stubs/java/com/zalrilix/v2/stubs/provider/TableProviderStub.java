// Base of the one-table stand-ins for Android's providers (CallLogProviderStub, SmsInboxProviderStub,
// MediaProviderStub): rows live in an in-memory SQLite table; inserts into its URI notify the given observers' URI,
// queries read the table.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 说明：单表的系统数据替身，数据存于内存 SQLite
 */
public abstract class TableProviderStub extends ContentProvider {

	private final Uri uri, notifyUri;
	private final String table, createSql;
	private SQLiteDatabase db;

	protected TableProviderStub(Uri uri, Uri notifyUri, String table, String createSql) {
		this.uri = uri;
		this.notifyUri = notifyUri;
		this.table = table;
		this.createSql = createSql;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL(createSql);
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		check(uri);
		Uri row = ContentUris.withAppendedId(uri, db.insert(table, null, values));
		getContext().getContentResolver().notifyChange(notifyUri, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		check(uri);
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Only the exact table URI passes, so a single-row URI, such as one insert returns, is
	 * rejected here; Android's providers accept it.
	 */
	private void check(Uri uri) {
		if (!uri.equals(this.uri)) {
			throw new UnsupportedOperationException(uri.toString());
		}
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
