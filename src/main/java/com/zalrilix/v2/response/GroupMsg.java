/*
 * One group member as received. Number, nickname, avatar name and type come from the JSON, while
 * group_id and contact_id have setters so the app can link the member to local group and contact
 * rows before storing it.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：群成员：号码、昵称、头像名，type 1 为群主、2 为成员；contact_id、group_id 为本地库中的关联
 */
public class GroupMsg implements Serializable {

	private String number;
	private String nickname;
	private String head_portrait;
	private String group_id;
	private int type;
	private int contact_id;

	public String getNumber() {
		return number;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public int getType() {
		return type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

}
