/*
 * Top-up reply carrying one string, tradeNo, in data, which is null if the reply failed to parse.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：充值应答：这笔充值的交易号，付款时作订单号
 */
public class GetRechargeNum extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String tradeNo;

		public String getTradeNo() {
			return tradeNo;
		}
	}

}
