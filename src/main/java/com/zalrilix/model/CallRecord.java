/*
 * Serializable record of one call, filled through setters, whose cancelled state is worked out
 * only from a zero duration.
 */
package com.zalrilix.model;

import java.io.Serializable;

/**
 * 说明：一次通话：号码、开始时间、时长（秒），没接通（时长 0）为已取消；vipNum 为实际拨出的号码（如加了 IP 前缀）
 */
public class CallRecord implements Serializable {

	/**
	 * vipNum is public and has no accessor, so it is read and written directly and is kept apart
	 * from number.
	 */
	public String vipNum;
	private String number;
	private long currentTime;
	private long duration;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Any zero duration counts as cancelled, so a record whose duration was never set, and so
	 * defaults to 0, also reads as cancelled.
	 */
	public boolean isCancel() {
		return duration == 0;
	}
}
