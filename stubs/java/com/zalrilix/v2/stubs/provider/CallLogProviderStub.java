// Stands in for Android's call-log provider (CallLog.Calls), which Robolectric lacks. Tests and the start
// register it under CallLog.AUTHORITY and insert rows into Calls.CONTENT_URI as the phone's dialer would
// after a call; each insert notifies the observers of Calls.CONTENT_URI.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

/**
 * 说明：系统通话记录替身，数据存于内存 SQLite（calls）
 */
public class CallLogProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
				+ " duration INTEGER, type INTEGER, name TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!uri.equals(Calls.CONTENT_URI)) {
			throw new UnsupportedOperationException(uri.toString());
		}
		Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.equals(Calls.CONTENT_URI)) {
			throw new UnsupportedOperationException(uri.toString());
		}
		return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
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
