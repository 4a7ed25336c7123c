/*
 * Country-list reply: data pairs a list of CountryInfo destinations with an int version of that
 * list. Both stay null or 0 when absent.
 */
package com.zalrilix.v2.response;

import com.zalrilix.model.CountryInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：国家表（商城的目的地）及其版本
 */
public class GetCountryInfo extends BaseRsp {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private int version;
		private List<CountryInfo> countries;

		public int getVersion() {
			return version;
		}

		public List<CountryInfo> getCountries() {
			return countries;
		}
	}

}
