/*
 * Registration reply; data holds four strings, password, userName, inherent_mcc and inherent_mnc,
 * all null when Response.parse substituted a failure object.
 */
package com.zalrilix.v2.response;

/**
 * 说明：注册应答：长期密码、用户名、归属 MCC/MNC
 */
public class Regist extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements java.io.Serializable {
		private String password;
		private String userName;
		private String inherent_mcc;
		private String inherent_mnc;

		public String getPassword() {
			return password;
		}

		public String getUserName() {
			return userName;
		}

		public String getInherent_mcc() {
			return inherent_mcc;
		}

		public String getInherent_mnc() {
			return inherent_mnc;
		}
	}

}
