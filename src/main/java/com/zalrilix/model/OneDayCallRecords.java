/*
 * Groups the calls with one number on one day. Name, number and time are fixed at construction,
 * and calls are added through the live list returned by getCallRecords.
 */
package com.zalrilix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：一天里与一个号码的各次通话（早的在前），显示名为联系人姓名或号码
 */
public class OneDayCallRecords implements Serializable {

	private String displayName;
	private String keyNumber;
	private long time;
	private List<CallRecord> callRecords = new ArrayList<CallRecord>();

	public OneDayCallRecords(String displayName, String keyNumber, long time) {
		this.displayName = displayName;
		this.keyNumber = keyNumber;
		this.time = time;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getKeyNumber() {
		return keyNumber;
	}

	public long getTime() {
		return time;
	}

	public List<CallRecord> getCallRecords() {
		return callRecords;
	}
}
