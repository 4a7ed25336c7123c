/*
 * Local display resources for a destination; of() picks the flag and name by MCC.
 */
package com.zalrilix.model;

import com.zalrilix.v2.R;

/**
 * 说明：目的地国家在本地的资源：国旗、名称、套餐单位
 */
public class CountryRes {

	private int flagId;
	private int nameId;
	/**
	 * Every instance carries the same unit string, and there is no setter for it.
	 */
	private int monetaryUnitId = R.string.shopDataUnit;

	/** 服务器下发的国家按 MCC 取本地资源 */
	static CountryRes of(String mcc) {
		// An mcc that is not listed, or null, leaves flagId and nameId at 0, meaning no resource;
		// e.g. "454" matches index 1 and gives the Hong Kong flag and name.
		CountryRes res = new CountryRes();
		String[] mccs = { "310", "454", "510", "520" };
		int[] flags = { R.drawable.flag_usa, R.drawable.flag_hk, R.drawable.flag_indonesia, R.drawable.flag_thailand };
		int[] names = { R.string.America, R.string.Hongkong, R.string.Indonesia, R.string.Thailand };
		// The loop keeps scanning after a match, but the MCCs are distinct, so at most one index
		// is chosen.
		for (int i = 0; i < mccs.length; i++) {
			if (mccs[i].equals(mcc)) {
				res.flagId = flags[i];
				res.nameId = names[i];
			}
		}
		return res;
	}

	public int getFlagId() {
		return flagId;
	}

	public void setFlagId(int flagId) {
		this.flagId = flagId;
	}

	public int getNameId() {
		return nameId;
	}

	public void setNameId(int nameId) {
		this.nameId = nameId;
	}

	public int getMonetaryUnitId() {
		return monetaryUnitId;
	}

}
