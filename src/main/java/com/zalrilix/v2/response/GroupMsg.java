package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：群成员；contact_id、group_id 为本地库中的关联
 */
public class GroupMsg implements Serializable {

	private String group_id;
	private int contact_id;

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

}
