/*
 * Models one chat message, both as built for sending and as a row of the local message table. The
 * sending constructor stamps the current time. getConversation picks which end names the
 * conversation, and getContentValues stores that end as conv and the other end as peer; setValues
 * reads conv back into from and peer into to. compareTo orders loaded messages for display by
 * time, then by row id.
 */
package com.zalrilix.v2.response;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.zalrilix.model.BaseModel;
import com.zalrilix.v2.util.FileUtil;

import java.io.Serializable;

/**
 * 说明：聊天消息。发出时 from 为发送人、to 为对方号码或群 id；从库中读出时 from 为会话（对方号码或群 id），
 * to 为另一端（群里为发送人）。from_type 3 为群消息；msg_type 1 为自己发的，2 为收到的；content_type 0 为文字，
 * 3 为提醒、9001 为集合、300 为行程卡片（这三种的内容经 AESUtils 加密）
 */
public class TraMessage extends BaseModel implements Serializable, Comparable<TraMessage> {

	private long id;
	private String from;
	private String to;
	private String user_name;
	private String group_id;
	private int content_type;
	private String content;
	private int from_type;
	private int to_type;
	private int msg_type;
	private String nick_name;
	private String group_name;
	private String head_portrait;
	private String head_portrait_url;
	private int is_nickname;
	private long time;

	public TraMessage() {
	}

	/**
	 * time is taken from System.currentTimeMillis here rather than passed in, so a message built
	 * for sending carries the moment of construction.
	 */
	public TraMessage(String from, String groupId, String to, int contentType, String content, int fromType, int toType,
			int msgType, String nickName, String groupName, String headPortrait, String headPortraitUrl) {
		this.from = from;
		this.group_id = groupId;
		this.to = to;
		this.content_type = contentType;
		this.content = content;
		this.from_type = fromType;
		this.to_type = toType;
		this.msg_type = msgType;
		this.nick_name = nickName;
		this.group_name = groupName;
		this.head_portrait = headPortrait;
		this.head_portrait_url = headPortraitUrl;
		this.time = System.currentTimeMillis();
	}

	/** 会话：收到的单聊消息为发送人，其余为 to */
	public String getConversation() {
		// Example: a received one-to-one message (msg_type 2) from A to B gives A, and a message B
		// sent to A also gives A, taken from to. A group message (from_type 3) always gives to,
		// whatever its msg_type.
		return from_type != 3 && msg_type == 2 ? from : to;
	}

	@Override
	public void setValues(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("id"));
		// Column conv goes into from and peer into to, so a loaded message keeps the conversation
		// in from whoever sent it.
		from = c.getString(c.getColumnIndexOrThrow("conv"));
		to = c.getString(c.getColumnIndexOrThrow("peer"));
		user_name = c.getString(c.getColumnIndexOrThrow("user_name"));
		content_type = c.getInt(c.getColumnIndexOrThrow("content_type"));
		content = c.getString(c.getColumnIndexOrThrow("content"));
		from_type = c.getInt(c.getColumnIndexOrThrow("from_type"));
		to_type = c.getInt(c.getColumnIndexOrThrow("to_type"));
		msg_type = c.getInt(c.getColumnIndexOrThrow("msg_type"));
		nick_name = c.getString(c.getColumnIndexOrThrow("nick_name"));
		group_name = c.getString(c.getColumnIndexOrThrow("group_name"));
		head_portrait = c.getString(c.getColumnIndexOrThrow("head_portrait"));
		head_portrait_url = c.getString(c.getColumnIndexOrThrow("head_portrait_url"));
		is_nickname = c.getInt(c.getColumnIndexOrThrow("is_nickname"));
		time = c.getLong(c.getColumnIndexOrThrow("time"));
	}

	public ContentValues getContentValues() {
		// conv must be non-null, since its equals call below decides the peer column.
		String conv = getConversation();
		ContentValues v = new ContentValues();
		v.put("conv", conv);
		// Peer is whichever end is not the conversation. For the received message from A to B,
		// conv is A and peer is to, B. For B's message to A, conv is A (to), so peer is from, B.
		v.put("peer", conv.equals(to) ? from : to);
		v.put("user_name", user_name);
		v.put("content_type", content_type);
		v.put("content", content);
		v.put("from_type", from_type);
		v.put("to_type", to_type);
		v.put("msg_type", msg_type);
		v.put("nick_name", nick_name);
		v.put("group_name", group_name);
		v.put("head_portrait", head_portrait);
		v.put("head_portrait_url", head_portrait_url);
		v.put("is_nickname", is_nickname);
		v.put("time", time);
		return v;
	}

	/** 先按时间，再按存库顺序 */
	@Override
	public int compareTo(TraMessage another) {
		// Long.compare avoids the overflow that subtracting two longs and casting to int could
		// cause; equal times fall back to id.
		return time != another.time ? Long.compare(time, another.time) : Long.compare(id, another.id);
	}

	public boolean isGroup() {
		return from_type == 3;
	}

	/** 发送人的小头像 */
	public Bitmap getHeadBitmap(Context context) {
		// Reads head_img/<head_portrait>_s.jpg through FileUtil; the result is null when that file
		// is missing or cannot be decoded.
		return FileUtil.getBitmpHead(head_portrait + "_s");
	}

	public long getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getContent() {
		return content;
	}

	public int getContent_type() {
		return content_type;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public int getIs_nickname() {
		return is_nickname;
	}

	public void setIs_nickname(int is_nickname) {
		this.is_nickname = is_nickname;
	}

}
