/*
 * Keeps the trip plans of the logged-in user in a database of that user's own, with trips, days
 * and activities stored as Gson JSON in three tables. insert writes the server lists level by
 * level and strips each level's child list, so a row holds only its own fields. It also skips rows
 * whose key is already stored. The query methods rebuild objects from those rows, and update
 * rewrites one activity. Every instance reads and writes through the current singleton, which is
 * replaced when the user or the context changes.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.TripInfoList;
import com.zalrilix.v2.response.TripInfoList.ActivityList;
import com.zalrilix.v2.response.TripInfoList.Daylist;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：行程单数据库（每个用户一个），表 trip、day、activity 各存后台给的 JSON（行程不含各天，天不含活动）；
 * 活动的地点、时间与提醒在本地修改
 */
public class TripInfoDBHelper extends SQLiteOpenHelper {

	private static TripInfoDBHelper instance;
	private final Context context;
	private final Gson gson = new Gson();

	public TripInfoDBHelper() {
		super(Engine.getInstance().getContext(), "trip_" + Engine.getInstance().getUserName() + ".db", null, 1);
		context = Engine.getInstance().getContext();
	}

	public static synchronized TripInfoDBHelper getInstance() {
		TripInfoDBHelper helper = new TripInfoDBHelper();
		// A fresh helper is built on every call only to compare its database name, which carries
		// the user name. Constructing a SQLiteOpenHelper opens nothing, so this candidate is
		// simply dropped unless the user or context differs.
		if (instance == null || instance.context != helper.context || !instance.getDatabaseName().equals(helper.getDatabaseName())) {
			instance = helper;
		}
		return instance;
	}

	/** 各实例都用同一个连接 */
	private SQLiteDatabase db() {
		// Goes through getInstance, so even an instance made with the public constructor uses the
		// current user's connection.
		return getInstance().getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE trip (tripid TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE day (tripid TEXT, date TEXT, json TEXT, PRIMARY KEY (tripid, date))");
		db.execSQL("CREATE TABLE activity (id TEXT PRIMARY KEY, tripid TEXT, date TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 存入后台的行程单；已有的行程、天与活动保留本地的修改 */
	public void insert(List<TripInfoList> trips) {
		SQLiteDatabase db = db();
		for (TripInfoList t : trips) {
			insert(db, "trip", "tripid", t.getTripid(), "json", json(t, "daylists"));
			for (Daylist d : t.getDaylists()) {
				insert(db, "day", "tripid", t.getTripid(), "date", d.getDate(), "json", json(d, "activitylist"));
				// Activities are stored whole, since they have no child list to strip.
				for (ActivityList a : d.activitylist) {
					insert(db, "activity", "id", a.getId(), "tripid", t.getTripid(), "date", a.getDate(), "json", gson.toJson(a));
				}
			}
		}
	}

	/**
	 * columnValues alternates column name and value, so its length must be even, and every value
	 * is stored as text.
	 */
	private static void insert(SQLiteDatabase db, String table, String... columnValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnValues.length; i += 2) {
			values.put(columnValues[i], columnValues[i + 1]);
		}
		// A row whose primary key already exists is left untouched rather than replaced. The keys
		// are tripid for trip, tripid plus date for day, and id for activity.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private String json(Object o, String children) {
		JsonObject j = gson.toJsonTree(o).getAsJsonObject();
		// With the child list removed, a day's activities live only in the activity table, and
		// reading a trip or day row back yields no children from that row.
		j.remove(children);
		return j.toString();
	}

	private <T> List<T> query(Class<T> cls, String table, String selection, String... args) {
		List<T> list = new ArrayList<T>();
		// Days come back sorted by their date text, and the other tables come back in rowid, that
		// is insertion, order.
		Cursor c = db().query(table, new String[] { "json" }, selection, args, null, null, table.equals("day") ? "date" : "rowid");
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), cls));
		}
		c.close();
		return list;
	}

	/** 保存修改后的活动 */
	public void update(ActivityList activity, String date) {
		ContentValues values = new ContentValues();
		values.put("json", gson.toJson(activity));
		// Both id and date must match the stored row; with a different date nothing is updated.
		db().update("activity", values, "id=? AND date=?", new String[] { activity.getId(), date });
	}

	/** 把该日的活动重新填入 Engine.activityLists */
	public void getActivityList(String date) {
		// Appends to the engine's list, so anything already in it stays, and activities of every
		// trip on that date are added.
		Engine.getInstance().activityLists.addAll(getActivityListInfo(date, null));
	}

	/** tripid 为 null 时为所有行程 */
	public List<TripInfoList> getTripInfoList(String tripid) {
		return tripid == null ? query(TripInfoList.class, "trip", null) : query(TripInfoList.class, "trip", "tripid=?", tripid);
	}

	/** 行程的各天（按日期），活动列表为空 */
	public List<Daylist> getDayList(String tripid) {
		return query(Daylist.class, "day", "tripid=?", tripid);
	}

	/** 该日的活动；tripid 为 null 时为所有行程的 */
	public List<ActivityList> getActivityListInfo(String date, String tripid) {
		return tripid == null ? query(ActivityList.class, "activity", "date=?", date)
				: query(ActivityList.class, "activity", "date=? AND tripid=?", date, tripid);
	}
}
