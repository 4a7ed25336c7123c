package com.zalrilix.v2.db;

import com.zalrilix.v2.response.GroupMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：群组与联系人的关联（建群后写入）
 */
public class GroupContactDBHelper {

	private static final GroupContactDBHelper instance = new GroupContactDBHelper();
	private final List<GroupMsg> members = new ArrayList<GroupMsg>();

	public static GroupContactDBHelper getInstance() {
		return instance;
	}

	public synchronized void insert(GroupMsg groupMsg) {
		members.add(groupMsg);
	}

}
