package com.zalrilix.v2.db;

import com.zalrilix.v2.response.GetNewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：本地群组（建群后写入）
 */
public class GroupDBHelper {

	private static final GroupDBHelper instance = new GroupDBHelper();
	private final List<GetNewGroup> groups = new ArrayList<GetNewGroup>();

	public static GroupDBHelper getInstance() {
		return instance;
	}

	public synchronized void insert(GetNewGroup group) {
		groups.add(group);
	}

}
