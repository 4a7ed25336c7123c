/*
 * Login reply: data gives the home MCC and MNC as strings and three int flags saying whether the
 * home profile, roaming profile and country list must be fetched again.
 */
package com.zalrilix.v2.response;

/**
 * 说明：登录应答：归属 MCC/MNC，配置文件与国家表是否需要更新（1 为更新）
 */
public class Login extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements java.io.Serializable {
		private String inherent_mcc;
		private String inherent_mnc;
		/**
		 * Each flag is 0 when absent, so a missing field means no update.
		 */
		private int home_config_change_flag;
		private int roam_config_change_flag;
		private int country_info_update_flag;

		public String getInherent_mcc() {
			return inherent_mcc;
		}

		public String getInherent_mnc() {
			return inherent_mnc;
		}

		public int getHome_config_change_flag() {
			return home_config_change_flag;
		}

		public int getRoam_config_change_flag() {
			return roam_config_change_flag;
		}

		public int getCountry_info_update_flag() {
			return country_info_update_flag;
		}
	}

}
