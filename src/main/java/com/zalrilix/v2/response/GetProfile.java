/*
 * Profile reply for the home or roaming network: data pairs a version number with Profile entries.
 * Each entry, identified by its MCC and MNC pair, gives smc_loc and glms_loc strings.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：归属地或漫游地配置文件：各运营商（MCC/MNC）的短信中心与 GLMS 地址
 */
public class GetProfile extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private int version;
		private List<Profile> profiles;

		public int getVersion() {
			return version;
		}

		public List<Profile> getProfiles() {
			return profiles;
		}
	}

	public static class Profile implements Serializable {
		private String mcc;
		private String mnc;
		private String smc_loc;
		private String glms_loc;

		/**
		 * This public constructor lets profiles be built in code as well as by Gson.
		 */
		public Profile(String mcc, String mnc, String smc_loc, String glms_loc) {
			this.mcc = mcc;
			this.mnc = mnc;
			this.smc_loc = smc_loc;
			this.glms_loc = glms_loc;
		}

		public String getMcc() {
			return mcc;
		}

		public String getMnc() {
			return mnc;
		}

		public String getSmc_loc() {
			return smc_loc;
		}

		public String getGlms_loc() {
			return glms_loc;
		}
	}

}
