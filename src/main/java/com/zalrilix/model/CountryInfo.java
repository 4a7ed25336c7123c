/*
 * Holds a country entry from the server country table with setters and getters. It also keeps a
 * local CountryRes that is built on demand from the mcc.
 */
package com.zalrilix.model;

/**
 * 说明：商城的一个目的地国家：名称、运营商 MCC/MNC、套餐类型（0 只有流量卡）、套餐介绍网页
 */
public class CountryInfo {

	private String countryName;
	private String mcc;
	private String mnc;
	private int pkgType;
	private String pkgDesc;
	private String websiteUrl;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public int getPkgType() {
		return pkgType;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public String getPkgDesc() {
		return pkgDesc;
	}

	public void setPkgDesc(String pkgDesc) {
		this.pkgDesc = pkgDesc;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	/** 本地资源（国旗、名称），不随服务器的国家表下发 */
	private transient CountryRes res;

	public CountryRes getRes() {
		// Built on first use from mcc and cached. The field is transient, so a deserialized copy
		// rebuilds it on its next call. Changing mcc later does not refresh a res that is already
		// cached.
		if (res == null) {
			res = CountryRes.of(mcc);
		}
		return res;
	}

	public void setRes(CountryRes res) {
		this.res = res;
	}

}
