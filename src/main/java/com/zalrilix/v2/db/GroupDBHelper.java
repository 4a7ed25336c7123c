/*
 * Caches groups in group.db, keyed by group id. insert copies a GetNewGroup response's data with
 * CONFLICT_REPLACE, so saving the same id again overwrites the whole row. getNewGroup reads a row
 * back into GetNewGroup.Data, and updateColumn changes a single field. getInstance shares one
 * helper per Engine context.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GetNewGroup;

/**
 * 说明：本机建的群，表 groups（id 为服务器的群 id，type 1 为自己建的）
 */
public class GroupDBHelper extends SQLiteOpenHelper {

	private static GroupDBHelper instance;
	private Context context;

	private GroupDBHelper(Context context) {
		super(context, "group.db", null, 1);
		this.context = context;
	}

	public static synchronized GroupDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		if (instance == null || instance.context != context) {
			instance = new GroupDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE groups (id TEXT PRIMARY KEY, group_name TEXT, create_contact_id INTEGER, type INTEGER,"
				+ " expireddate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(GetNewGroup group) {
		GetNewGroup.Data d = group.getData();
		ContentValues v = new ContentValues();
		v.put("id", d.getId());
		v.put("group_name", d.getGroupName());
		v.put("create_contact_id", d.getCreate_contact_id());
		v.put("type", d.getType());
		v.put("expireddate", d.getExpireddate());
		// REPLACE removes the old row and inserts this one, so every column must be put here or it
		// would come back null.
		getWritableDatabase().insertWithOnConflict("groups", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 没有时为 null */
	public GetNewGroup.Data getNewGroup(String groupId) {
		Cursor c = getWritableDatabase().query("groups", null, "id=?", new String[] { groupId }, null, null, null);
		GetNewGroup.Data d = null;
		if (c.moveToNext()) {
			d = new GetNewGroup.Data();
			d.setId(groupId);
			// Columns are looked up by name, so table order does not matter; a missing column
			// throws IllegalArgumentException.
			d.setGroupName(c.getString(c.getColumnIndexOrThrow("group_name")));
			d.setCreate_contact_id(c.getInt(c.getColumnIndexOrThrow("create_contact_id")));
			d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
			d.setExpireddate(c.getString(c.getColumnIndexOrThrow("expireddate")));
		}
		c.close();
		return d;
	}

	/**
	 * column must name one of the table's columns or the update fails, and value is always bound
	 * as a String.
	 */
	public void updateColumn(String groupId, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		getWritableDatabase().update("groups", v, "id=?", new String[] { groupId });
	}

}
