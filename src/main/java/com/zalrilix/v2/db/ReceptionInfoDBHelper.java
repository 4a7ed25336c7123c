/*
 * Records which member has taken up which gathering message in one SQLite table, optionally with
 * the position at that moment. One shared helper is kept per Engine context. addReception writes a
 * row stamped with the current time, and getReception checks whether any row exists for a member
 * and message. selectUserLocation reads back the newest row that has a position, and rows saved
 * without a location keep NULL coordinates that this lookup skips.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.model.LocationModel;

/**
 * 说明：集合消息的接手记录，表 reception：成员号码、集合消息（其时间段）、群 id、接手时的位置（没有时为空）
 */
public class ReceptionInfoDBHelper extends SQLiteOpenHelper {

	private static ReceptionInfoDBHelper instance;
	private Context context;

	private ReceptionInfoDBHelper(Context context) {
		super(context, "reception.db", null, 1);
		this.context = context;
	}

	public static synchronized ReceptionInfoDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		// The helper is rebuilt whenever Engine hands out a different context, so it never keeps
		// working on an older one.
		if (instance == null || instance.context != context) {
			instance = new ReceptionInfoDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reception (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, content TEXT, group_id TEXT,"
				+ " latitude REAL, longitude REAL, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 记下成员 userName 已接手集合消息 content；location 为空时不记位置 */
	public void addReception(String userName, String content, String groupId, Location location) {
		ContentValues v = new ContentValues();
		v.put("number", userName);
		v.put("content", content);
		v.put("group_id", groupId);
		if (location != null) {
			v.put("latitude", location.getLatitude());
			v.put("longitude", location.getLongitude());
		}
		// Wall-clock milliseconds; selectUserLocation orders by this value and lets id break ties.
		v.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("reception", null, v);
	}

	public boolean getReception(String userName, String content) {
		Cursor c = getWritableDatabase().query("reception", null, "number=? AND content=?",
				new String[] { userName, content }, null, null, null);
		// True as soon as one matching row exists, so repeated addReception calls for the same
		// member and message do not change the answer.
		boolean result = c.moveToFirst();
		c.close();
		return result;
	}

	/** 成员接手时的位置：最近 limit 条有位置的记录中最新的一条，没有时为 null */
	public LocationModel selectUserLocation(String userName, String content, String limit) {
		// limit goes into the SQL LIMIT clause as text, and null means no limit. Because rows come
		// newest first, the first row is the answer whatever the limit: with positioned rows at
		// time 100 and 200, the one at 200 is returned.
		Cursor c = getWritableDatabase().query("reception", null, "number=? AND content=? AND latitude IS NOT NULL",
				new String[] { userName, content }, null, null, "time DESC, id DESC", limit);
		LocationModel model = c.moveToFirst() ? new LocationModel(userName, c.getDouble(c.getColumnIndexOrThrow("latitude")),
				c.getDouble(c.getColumnIndexOrThrow("longitude"))) : null;
		c.close();
		return model;
	}

}
