/*
 * One index section of the contact list: a fixed begin char and a mutable list that callers fill
 * through getList.
 */
package com.zalrilix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：通讯录的一节，begin 为首字母或 '#'
 */
public class PhoneSection {

	private char begin;
	private List<ContactModel> list = new ArrayList<ContactModel>();

	public PhoneSection(char begin) {
		this.begin = begin;
	}

	public char getBegin() {
		return begin;
	}

	public List<ContactModel> getList() {
		return list;
	}

}
