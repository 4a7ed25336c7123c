/*
 * Resolves a phone number to a city name and time zone when it is constructed. The number is first
 * put into +country form, and the longest matching code in CODES is taken. getTimeInCity then
 * shifts the current time by the difference between the city zone and the device zone.
 */
package com.zalrilix.model;

import java.util.TimeZone;

/**
 * 说明：号码所在城市与当地时间，按国际区号查表；无区号的号码按中国
 */
public class NumberCity {

	private static final String[][] CODES = { { "86", "北京", "Asia/Shanghai" }, { "852", "香港", "Asia/Hong_Kong" },
			{ "853", "澳门", "Asia/Macau" }, { "886", "台北", "Asia/Taipei" }, { "1", "纽约", "America/New_York" },
			{ "44", "伦敦", "Europe/London" }, { "33", "巴黎", "Europe/Paris" }, { "49", "柏林", "Europe/Berlin" },
			{ "7", "莫斯科", "Europe/Moscow" }, { "81", "东京", "Asia/Tokyo" }, { "82", "首尔", "Asia/Seoul" },
			{ "65", "新加坡", "Asia/Singapore" }, { "66", "曼谷", "Asia/Bangkok" }, { "60", "吉隆坡", "Asia/Kuala_Lumpur" },
			{ "61", "悉尼", "Australia/Sydney" }, { "64", "奥克兰", "Pacific/Auckland" } };

	/**
	 * These defaults stay when no code matches: an empty name and the device zone.
	 */
	private String cityName = "";
	private TimeZone zone = TimeZone.getDefault();

	public NumberCity(String number) {
		// Keeps only digits and '+'; then a leading "00" becomes "+", and a number with neither
		// gets "+86".
		String n = number.replaceAll("[^+0-9]", "");
		if (n.startsWith("00")) {
			n = "+" + n.substring(2);
		} else if (!n.startsWith("+")) {
			n = "+86" + n;
		}
		int best = 0;
		for (String[] c : CODES) {
			// Keeps the longest matching code, so the result does not depend on table order; e.g.
			// "+8521234" matches only "852" and gives 香港 with Asia/Hong_Kong.
			if (n.startsWith("+" + c[0]) && c[0].length() > best) {
				best = c[0].length();
				cityName = c[1];
				zone = TimeZone.getTimeZone(c[2]);
			}
		}
	}

	/** 按本机时区格式化即显示当地时间 */
	public long getTimeInCity() {
		long now = System.currentTimeMillis();
		// Returns a shifted epoch value, not a real instant: it adds the city offset and removes
		// the device offset, so formatting in the device zone shows the city clock. e.g. a city at
		// +9h and a device at +8h adds one hour.
		return now + zone.getOffset(now) - TimeZone.getDefault().getOffset(now);
	}

	public String getCityName() {
		return cityName;
	}

}
