/*
 * Renewal-price reply: data lists DataPrice entries (packagedata with its price) and VoicePrice
 * entries (packagevoice with its price), and each price is a double.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：续费价格：每天的套餐（流量）价格与语音包价格
 */
public class GetReorderPrice extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<DataPrice> dataPrices;
		/**
		 * The field name is the JSON key that the default Gson reads, so renaming it breaks the
		 * mapping.
		 */
		private List<VoicePrice> voicPrices;

		public List<DataPrice> getDataPrices() {
			return dataPrices;
		}

		public List<VoicePrice> getVoicPrices() {
			return voicPrices;
		}

		public static class DataPrice implements Serializable {
			private double packageprice;
			private int packagedata;

			public double getPackageprice() {
				return packageprice;
			}

			public int getPackagedata() {
				return packagedata;
			}
		}

		public static class VoicePrice implements Serializable {
			private double packageprice;
			private int packagevoice;

			public double getPackageprice() {
				return packageprice;
			}

			public int getPackagevoice() {
				return packagevoice;
			}
		}
	}

}
