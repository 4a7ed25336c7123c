/*
 * Renewal-order reply with exactly the same shape as AppendFast: balance and reorderId strings in
 * data.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：续费订单的应答：付款后的余额与续费单号
 */
public class OrderAppend extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String balance;
		private String reorderId;

		public String getBalance() {
			return balance;
		}

		public String getreorderId() {
			return reorderId;
		}
	}

}
