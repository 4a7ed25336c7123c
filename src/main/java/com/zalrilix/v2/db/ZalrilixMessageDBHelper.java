/*
 * Stores the chat messages of every user who logs in on the device in one table, with each row
 * tagged with a user name. All reads filter on the current user and go through query, which turns
 * rows into TraMessage objects ordered by time and then id. The conversation list uses
 * getLastMessages and a chat screen uses selectMessages. Reminder messages are tracked by the
 * alarm flag, which starts at 1 on insert and is changed with updateColumn. getGroup and group
 * build contact entries for group chats from stored messages.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.response.TraMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：聊天消息库，表 message：conv 为会话（对方号码或群 id），peer 为另一端，user_name 为本机登录的用户；
 * alarm 为提醒消息的提醒标记（1 提醒，0 已清除）
 */
public class ZalrilixMessageDBHelper extends SQLiteOpenHelper {

	private static ZalrilixMessageDBHelper instance;
	private Context context;

	private ZalrilixMessageDBHelper(Context context) {
		super(context, "message.db", null, 1);
		this.context = context;
	}

	public static synchronized ZalrilixMessageDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		// Rebuilt when Engine's context changes, so the helper always belongs to the current
		// context.
		if (instance == null || instance.context != context) {
			instance = new ZalrilixMessageDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, conv TEXT, peer TEXT, user_name TEXT,"
				+ " content_type INTEGER, content TEXT, from_type INTEGER, to_type INTEGER, msg_type INTEGER, nick_name TEXT,"
				+ " group_name TEXT, head_portrait TEXT, head_portrait_url TEXT, is_nickname INTEGER, time INTEGER, alarm INTEGER DEFAULT 1)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private List<TraMessage> query(String selection, String... args) {
		List<TraMessage> list = new ArrayList<TraMessage>();
		// Ties in time fall back to id, which AUTOINCREMENT raises with each insert, so messages
		// with equal timestamps keep their arrival order.
		Cursor c = getWritableDatabase().query("message", null, selection, args, null, null, "time, id");
		while (c.moveToNext()) {
			TraMessage m = new TraMessage();
			m.setValues(c);
			list.add(m);
		}
		c.close();
		return list;
	}

	private String user() {
		return Engine.getInstance().getUserName();
	}

	public void addMessage(TraMessage message) {
		// The columns set are whatever getContentValues fills in; alarm takes its default of 1
		// when it is not among them.
		getWritableDatabase().insert("message", null, message.getContentValues());
	}

	/** 按 id 写回（消息为发出时的形式） */
	public void update(TraMessage message) {
		getWritableDatabase().update("message", message.getContentValues(), "id=?",
				new String[] { String.valueOf(message.getId()) });
	}

	/** 一个会话的消息，按时间先后 */
	public List<TraMessage> selectMessages(String from) {
		return query("user_name=? AND conv=?", user(), from);
	}

	/** 各会话的最后一条消息 */
	public List<TraMessage> getLastMessages() {
		// AUTOINCREMENT ids only grow, so MAX(id) per conv picks the most recently inserted
		// message of each conversation, not necessarily the one with the latest time. The result
		// is still sorted by time like every query.
		return query("id IN (SELECT MAX(id) FROM message WHERE user_name=? GROUP BY conv)", user());
	}

	public void deleteMessagesAll(String from) {
		getWritableDatabase().delete("message", "user_name=? AND conv=?", new String[] { user(), from });
	}

	/** 会话 from 中 column 为 value 的消息，把 setColumn 改为 setValue */
	public void updateContext(String from, String value, String column, String setColumn, String setValue) {
		ContentValues v = new ContentValues();
		v.put(setColumn, setValue);
		// column is placed into the SQL text as a name and must be a real column of message; only
		// the user, from and value are bound as arguments.
		getWritableDatabase().update("message", v, "user_name=? AND conv=? AND " + column + "=?",
				new String[] { user(), from, value });
	}

	/** content_type 为 type、提醒未清除的消息 */
	public List<TraMessage> getAlarmMessages(String type) {
		// type is bound as text and compared with an INTEGER column, and SQLite applies the
		// column's affinity, so "5" matches 5.
		return query("user_name=? AND content_type=? AND alarm=1", user(), type);
	}

	/** 消息 message（类型为 type 时）的提醒标记改为 alarm */
	public void updateColumn(TraMessage message, int type, int alarm) {
		ContentValues v = new ContentValues();
		v.put("alarm", alarm);
		// There is no user filter here: the message id alone picks the row, and nothing changes
		// when that row's content_type is not type.
		getWritableDatabase().update("message", v, "id=? AND content_type=?",
				new String[] { String.valueOf(message.getId()), String.valueOf(type) });
	}

	/** 有消息的群，各为一个群组联系人（号码为群 id） */
	public List<ContactModel> getGroup() {
		List<ContactModel> list = new ArrayList<ContactModel>();
		// getLastMessages gives one row per conversation, so each group appears once, named after
		// its latest message's group_name.
		for (TraMessage m : getLastMessages()) {
			if (m.isGroup()) {
				list.add(group(m.getFrom(), m.getGroup_name()));
			}
		}
		return list;
	}

	/** 群组联系人：类型 3，号码为群 id */
	public static ContactModel group(String groupId, String groupName) {
		// Also used by MessageFragment for group rows, so both places give the same contact shape
		// for a group.
		ContactModel c = new ContactModel();
		ContactModel.TagNumber t = new ContactModel.TagNumber();
		t.setValue(groupId);
		c.getPhoneNumList().add(t);
		c.setContactType(3);
		c.setGroupName(groupName);
		return c;
	}

}
