/*
 * Reply of an order cancel; the parsed data carries balance as the string the server sent, not as
 * a number.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;

/**
 * 说明：取消订单的应答：退款后的余额
 */
public class CancelOrderRsp extends BaseRsp {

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
