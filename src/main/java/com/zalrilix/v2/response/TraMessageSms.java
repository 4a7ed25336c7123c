/*
 * Carries one SMS as three plain strings with getters and setters and no checks: the other party's
 * number, the name shown for that number, and the message text.
 */
package com.zalrilix.v2.response;

import java.io.Serializable;

/**
 * 说明：一条短信：对方号码、对方名字、内容
 */
public class TraMessageSms implements Serializable {

	private String address;
	private String nick_name;
	private String body;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
