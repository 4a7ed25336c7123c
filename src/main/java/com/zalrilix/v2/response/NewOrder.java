/*
 * New-order reply; the two strings in data, orderId and accountBalance, are null on a failure
 * object from Response.parse.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：新订单的应答：订单号与付款后的余额
 */
public class NewOrder extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String orderId;
		private String accountBalance;

		public String getOrderId() {
			return orderId;
		}

		public String getAccountBalance() {
			return accountBalance;
		}
	}

}
