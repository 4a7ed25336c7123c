package com.zalrilix.v2.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;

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

	/** 号码统一为 +86 开头（去掉空格与横线）：用户名即此形式，比较与保存号码都用它 */
	static String number(String n) {
		n = n.replaceAll("[ -]", "");
		return n.startsWith("+") ? n : "+86" + n;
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
	/** 商城：各国套餐价格表（按 MCC）、快速套餐价格（按 MCC+MNC）、无漫游与盒子价格、广告与广告图 */
	final Map<String, Object> packages = new HashMap<String, Object>();
	final Map<String, Object> fastPrices = new HashMap<String, Object>();
	double btBoxPrice = 199, noRoamPrice = 15;
	final List<Map<String, Object>> advs = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> advImages = new HashMap<String, byte[]>();

	{
		// MCC, MNC, 两个流量包（MB, 元/天）, 语音包（分钟, 元）
		Object[][] p = { { "310", "38", 100, 10.0, 300, 25.0, 30, 15.0 }, { "454", "09", 1000, 58.0, 3000, 128.0, 30, 10.0 },
				{ "510", "10", 100, 8.0, 500, 30.0, 30, 12.0 }, { "520", "88", 1000, 48.0, 3000, 98.0, 30, 12.0 } };
		for (Object[] r : p) {
			packages.put((String) r[0], map("packages", Arrays.asList(map("mnc", r[1], "packageid", "D" + r[0] + "a", "packagedata", r[2], "packageprice", r[3]),
					map("mnc", r[1], "packageid", "D" + r[0] + "b", "packagedata", r[4], "packageprice", r[5])),
					"packagesVoice", Arrays.asList(map("packagevoice", r[6], "packagepriceVoice", r[7], "packageidVoice", "V" + r[0])),
					"crbtPkg", map("packageprice", 1.0)));
		}
		fastPrices.put("45409", map("dataPrices", Arrays.asList(map("packageprice", 20.0)), "crbtPriceList", Arrays.asList(map("packageprice", 2.0))));
		String[][] a = { { "香港特惠", "http://203.0.113.8/adv/hk.html", "adv_hk.png", "FF8800" }, { "畅游美国", "http://203.0.113.8/adv/usa.html", "adv_usa.png", "0088FF" } };
		for (String[] r : a) {
			advs.add(map("name", r[0], "web_site", r[1], "big_adv_pic", r[2]));
			advImages.put(r[2], png(Integer.parseInt(r[3], 16)));
		}
	}

	/** 一张单色小图的 PNG */
	static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 4; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
	/** 群，键为群 id */
	final Map<String, Group> groups = new HashMap<String, Group>();

	/** 优惠券：券码 → 类型（0 减金额，1 折扣）与金额或折扣 */
	final Map<String, Object> coupons = new HashMap<String, Object>();
	{
		coupons.put("ZLX20", map("couponType", 0, "couponMoney", 20.0));
		coupons.put("ZLX80", map("couponType", 1, "couponMoney", 0.8));
	}

	/** 待付的续费：续费单号 → 用户、行程、金额、天数、流量、语音（支付宝与微信不付款，没有东西会付它） */
	final Map<String, Map<String, Object>> reorders = new HashMap<String, Map<String, Object>>();
}
