/*
 * Reply model for no-roaming prices: data holds one Bluetooth box price and a list of package
 * prices, each item carrying only a packageprice double.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：无漫游套餐的价格：蓝牙盒子价格与每天的套餐价格
 */
public class GetNoRoamPriceRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private double btBoxPrice;
		private List<PackagePrice> pkgPrices;

		public double getBtBoxPrice() {
			return btBoxPrice;
		}

		public List<PackagePrice> getPkgPrices() {
			return pkgPrices;
		}

		public static class PackagePrice implements Serializable {
			private double packageprice;

			public double getPackageprice() {
				return packageprice;
			}
		}
	}

}
