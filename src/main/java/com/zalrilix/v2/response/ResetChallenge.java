/*
 * Password-reset reply; data carries a new password and userName, the same pair that Regist
 * returns.
 */
package com.zalrilix.v2.response;

/**
 * 说明：找回密码的应答：新的长期密码与用户名
 */
public class ResetChallenge extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements java.io.Serializable {
		private String password;
		private String userName;

		public String getPassword() {
			return password;
		}

		public String getUserName() {
			return userName;
		}
	}

}
