package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：建群应答，data.id 为群 id；其余字段由 App 填写后存入本地群组（type 1 为自己建的群）
 */
public class GetNewGroup extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String id;
		private String groupName;
		private int create_contact_id;
		private int type;
		private String expireddate;

		public String getId() {
			return id;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setCreate_contact_id(int create_contact_id) {
			this.create_contact_id = create_contact_id;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setExpireddate(String expireddate) {
			this.expireddate = expireddate;
		}
	}

}
