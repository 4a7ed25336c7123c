/*
 * Reply model of one country's price table. Data holds the data-package list, the voice-package
 * list and a single call-forwarding package, all of the shared Package type.
 */
package com.zalrilix.v2.net_interface;

import com.zalrilix.v2.response.BaseRsp;
import com.zalrilix.v2.response.Package;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：一国的套餐价格表：流量包（按天）、语音包、呼转（秘书台）每天的价格
 */
public class GetPackagesRsp extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private List<Package> packages;
		private List<Package> packagesVoice;
		private Package crbtPkg;

		public List<Package> getPackages() {
			return packages;
		}

		public List<Package> getPackagesVoice() {
			return packagesVoice;
		}

		public Package getCrbtPkg() {
			return crbtPkg;
		}
	}

}
