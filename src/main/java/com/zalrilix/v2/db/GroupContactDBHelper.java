/*
 * Records which local contacts belong to which group in group_contact.db, one row per group and
 * contact pair. The composite primary key, together with CONFLICT_IGNORE in insert, turns a
 * repeated pair into a no-op. Callers can therefore insert every member without checking first.
 * getInstance shares one helper per Engine context.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.GroupMsg;

/**
 * 说明：群与本地联系人的对应，表 group_contact（group_id 为群 id，contact_id 为 contact.id），同一对只记一次
 */
public class GroupContactDBHelper extends SQLiteOpenHelper {

	private static GroupContactDBHelper instance;
	private Context context;

	private GroupContactDBHelper(Context context) {
		super(context, "group_contact.db", null, 1);
		this.context = context;
	}

	public static synchronized GroupContactDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		if (instance == null || instance.context != context) {
			instance = new GroupContactDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE group_contact (group_id TEXT, contact_id INTEGER, PRIMARY KEY (group_id, contact_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(GroupMsg groupMsg) {
		ContentValues v = new ContentValues();
		v.put("group_id", groupMsg.getGroup_id());
		v.put("contact_id", groupMsg.getContact_id());
		// On a duplicate pair, the existing row stays and no exception is raised.
		getWritableDatabase().insertWithOnConflict("group_contact", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

}
