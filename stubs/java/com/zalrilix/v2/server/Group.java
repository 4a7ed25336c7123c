package com.zalrilix.v2.server;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：后台替身中的一个群：群主、成员号码（群主在前）、名称、有效期
 */
class Group {
	String id, name, expireddate, owner;
	final List<String> members = new ArrayList<String>();
}
