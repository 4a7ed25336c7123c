/*
 * One package offer for a network (mnc). It combines a data bundle with its id, megabytes and
 * price and a voice bundle with its own id, minutes and price in one object.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：一国的套餐：流量包（MB、价格）或语音包（分钟、价格），各有编号
 */
public class Package implements Serializable {

	private String mnc;
	private String packageid;
	private int packagedata;
	private double packageprice;
	private int packagevoice;
	private double packagepriceVoice;
	private String packageidVoice;

	public String getMnc() {
		return mnc;
	}

	public String getPackageid() {
		return packageid;
	}

	public int getPackagedata() {
		return packagedata;
	}

	public double getPackageprice() {
		return packageprice;
	}

	public int getPackagevoice() {
		return packagevoice;
	}

	public double getPackagepriceVoice() {
		return packagepriceVoice;
	}

	public String getPackageidVoice() {
		return packageidVoice;
	}

}
