/*
 * Balance reply; the amount arrives as a string in data and is not parsed as a number here.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：余额应答（元）
 */
public class GetBalance extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String balance;

		public String getBalance() {
			return balance;
		}
	}

}
