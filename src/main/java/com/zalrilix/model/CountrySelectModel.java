/*
 * Serializable row for the country picker, set and read field by field. PinyinComparator orders
 * rows by sortLetters and then by countryName.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 说明：选择国家列表的一项：国家名、区号（如 "+86"）、国旗图标与拼音首字母分组
 */
public class CountrySelectModel implements Serializable {

	private String countryName;
	private String countryNum;
	private int countryIconId;
	/**
	 * Group key compared as a string; PinyinComparator sorts "#" last and calls equals on it, so
	 * it must be non-null before sorting.
	 */
	private String sortLetters;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryNum() {
		return countryNum;
	}

	public void setCountryNum(String countryNum) {
		this.countryNum = countryNum;
	}

	public int getCountryIconId() {
		return countryIconId;
	}

	public void setCountryIconId(int countryIconId) {
		this.countryIconId = countryIconId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
