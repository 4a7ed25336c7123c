/*
 * Number-lookup reply whose data holds one Token per queried number, in request order. Each Token
 * has an int regist flag, a token string and a valid_time string.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：号码查询应答，与请求的号码一一对应：regist 1 为旅信用户，token 为境外临时号码及其有效期
 */
public class GetToken extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<Token> tokens;

		public List<Token> getTokens() {
			return tokens;
		}
	}

	public static class Token implements Serializable {
		private int regist;
		private String token;
		private String valid_time;

		public int getRegist() {
			return regist;
		}

		public String getToken() {
			return token;
		}

		public String getValid_time() {
			return valid_time;
		}
	}

}
