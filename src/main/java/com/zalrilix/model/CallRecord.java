package com.zalrilix.model;

/**
 * 说明：一条通话记录
 */
public class CallRecord {

	public String vipNum;
	private String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
