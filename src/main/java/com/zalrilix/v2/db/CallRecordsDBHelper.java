/*
 * Stores call records in call_record.db, one row per call with number, time and duration.
 * getInstance keeps one helper per Engine context and replaces it when the context object changes,
 * so callers share one database. insert and query map CallRecord fields to columns. query passes
 * the selection and its arguments straight to SQLite and sorts ascending by time.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.CallRecord;
import com.zalrilix.v2.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：应用自己的通话记录（经应用拨出的通话，从系统通话记录复制），表 call_record
 */
public class CallRecordsDBHelper extends SQLiteOpenHelper {

	private static CallRecordsDBHelper instance;
	private Context context;

	private CallRecordsDBHelper(Context context) {
		super(context, "call_record.db", null, 1);
		this.context = context;
	}

	public static synchronized CallRecordsDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		// Compared by identity: a different Context object yields a new helper, and the old one is
		// not closed here.
		if (instance == null || instance.context != context) {
			instance = new CallRecordsDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE call_record (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, time INTEGER, duration INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(CallRecord record) {
		ContentValues v = new ContentValues();
		v.put("number", record.getNumber());
		v.put("time", record.getCurrentTime());
		v.put("duration", record.getDuration());
		getWritableDatabase().insert("call_record", null, v);
	}

	/** 按条件取通话，早的在前 */
	public List<CallRecord> query(String selection, String[] selectionArgs) {
		List<CallRecord> list = new ArrayList<CallRecord>();
		// Columns are read by index in the order listed here, so this projection and the getters
		// below must stay aligned.
		Cursor c = getWritableDatabase().query("call_record", new String[] { "number", "time", "duration" }, selection,
				selectionArgs, null, null, "time");
		while (c.moveToNext()) {
			CallRecord r = new CallRecord();
			r.setNumber(c.getString(0));
			r.setCurrentTime(c.getLong(1));
			r.setDuration(c.getLong(2));
			list.add(r);
		}
		c.close();
		return list;
	}

}
