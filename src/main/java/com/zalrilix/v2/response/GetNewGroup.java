/*
 * Create-group reply. Only id is needed from the server; the setters let the app fill groupName,
 * the creator's contact id, type and expiry into the same Data object so that it can be saved as a
 * local group record.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：建群应答，data.id 为群 id；其余字段由 App 填写后存入本地群表（type 1 为自己建的群）
 */
public class GetNewGroup extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Serializable, so the filled-in record can be put in an Intent or Bundle.
	 */
	public static class Data implements Serializable {
		private String id;
		private String groupName;
		private int create_contact_id;
		private int type;
		private String expireddate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public int getCreate_contact_id() {
			return create_contact_id;
		}

		public void setCreate_contact_id(int create_contact_id) {
			this.create_contact_id = create_contact_id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getExpireddate() {
			return expireddate;
		}

		public void setExpireddate(String expireddate) {
			this.expireddate = expireddate;
		}
	}

}
