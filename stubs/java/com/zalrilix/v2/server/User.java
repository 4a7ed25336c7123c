package com.zalrilix.v2.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：后台替身中的一个用户
 */
class User {
	String userName, password, nickname, gender, headPortrait, mobilePhone = "";
	String mcc = "460", mnc = "00";
	double balance;
	final List<Map<String, Object>> shipments = new ArrayList<Map<String, Object>>();
	/** 订单，键同 App 的 OrderQueryRsp.Data.Order（orderStatus 0 未付，3 已完成，其余已付） */
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	/** 来电秘书问候语；改过的密码的 MD5（没改过时为 null）；注册或最近找回密码的短信验证码（没改过时的密码） */
	String ringtone = "", challenge, code;
	/** 行程及其行程单（TripApi），当前行程 */
	final List<com.google.gson.JsonObject> trips = new ArrayList<com.google.gson.JsonObject>();
	String activeTripId;
	/** 发给该用户、还没取走的消息（发出时的形式） */
	final List<com.google.gson.JsonObject> messages = new ArrayList<com.google.gson.JsonObject>();
}
