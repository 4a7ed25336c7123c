package com.zalrilix.v2.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 说明：后台替身的内存状态：用户、验证码、配置文件、国家表、快递费
 */
class State {

	String host;
	final Random random = new SecureRandom();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, User> users = new HashMap<String, User>();

	/** 配置文件版本与国家表版本，App 的版本较旧时登录应答要求它更新 */
	int profileVersion = 1, countryVersion = 1;
	/** 配置文件：type 0 归属地，1 漫游地 */
	final List<Map<String, Object>> profiles = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> countries = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> expressPrices = new ArrayList<Map<String, Object>>();
	/** 替身提供的 App 版本，测试可改新 */
	String appVersion = "2.0";
	/** 待付的充值：交易号 → 用户、金额（支付宝与微信不付款，没有东西会付它） */
	final Map<String, Map<String, Object>> recharges = new HashMap<String, Map<String, Object>>();

	State() {
		String[][] p = { { "0", "460", "00" }, { "0", "460", "01" }, { "1", "310", "38" }, { "1", "454", "09" }, { "1", "510", "10" }, { "1", "520", "88" } };
		for (String[] r : p) {
			profiles.add(map("type", Integer.valueOf(r[0]), "mcc", r[1], "mnc", r[2]));
		}
		String[][] c = { { "美国", "310", "38", "1", "usa" }, { "香港", "454", "09", "0", "hk" }, { "印度尼西亚", "510", "10", "1", "indonesia" }, { "泰国", "520", "88", "0", "thailand" } };
		for (String[] r : c) {
			countries.add(map("countryName", r[0], "mcc", r[1], "mnc", r[2], "pkgType", Integer.valueOf(r[3]), "pkgDesc", "http://203.0.113.8/carriers/" + r[4] + ".html"));
		}
		String[][] e = { { "北京市", "10" }, { "上海市", "10" }, { "广东省", "12" }, { "香港特别行政区", "30" } };
		for (String[] r : e) {
			expressPrices.add(map("state_name", r[0], "express_price", r[1]));
		}
	}

	String randomDigits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 上传的图片，按名字 */
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** 行程与活动的编号 */
	int tripSeq;
	/** 优惠券：券码 → 类型（0 减金额，1 折扣）与金额或折扣 */
	final Map<String, Object> coupons = new HashMap<String, Object>();
	{
		coupons.put("ZLX20", map("couponType", 0, "couponMoney", 20.0));
		coupons.put("ZLX80", map("couponType", 1, "couponMoney", 0.8));
	}
}
