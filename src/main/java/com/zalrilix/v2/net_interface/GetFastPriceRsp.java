/*
 * Reply model for fast-package prices. Data holds two lists of the same FastDataPrice type, one
 * for data packages and one for call forwarding, and each item carries only a packageprice double.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：友好用户（香港友好、途牛）快速套餐每天的价格与呼转每天的价格
 */
public class GetFastPriceRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<FastDataPrice> dataPrices;
		private List<FastDataPrice> crbtPriceList;

		public List<FastDataPrice> getDataPrices() {
			return dataPrices;
		}

		public List<FastDataPrice> getCrbtPriceList() {
			return crbtPriceList;
		}

		public static class FastDataPrice implements Serializable {
			private double packageprice;

			public double getPackageprice() {
				return packageprice;
			}
		}
	}

}
