/*
 * Group-info reply whose data bundles the GroupMsg member list with the group's expiry date string
 * and name; data is null on a parse-failure object.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：群信息应答：成员（群已解散或自己已不在群中时为空）、有效期、群名称
 */
public class GetGroupMsg extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<GroupMsg> groupMsgs;
		private String expireddate;
		private String name;

		public List<GroupMsg> getGroupMsgs() {
			return groupMsgs;
		}

		public String getExpireddate() {
			return expireddate;
		}

		public String getName() {
			return name;
		}
	}

}
