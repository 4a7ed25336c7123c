/*
 * Shipping-fee reply: data holds a list of ExpressPrice rows, each pairing a province name with
 * its fee, both kept as strings.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：快递费用表：省份名与费用
 */
public class GetExpressPrice extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<ExpressPrice> expressPrices;

		public List<ExpressPrice> getExpressPrices() {
			return expressPrices;
		}
	}

	/**
	 * One row; the snake_case field names are the JSON keys Gson reads.
	 */
	public static class ExpressPrice implements Serializable {
		private String state_name;
		private String express_price;

		public String getState_name() {
			return state_name;
		}

		public String getExpress_price() {
			return express_price;
		}
	}

}
