/*
 * Maps each char of a string to a pinyin initial. It encodes the char in GB2312, turns the two
 * bytes into an area-position number and finds the POS interval that holds it. One shared instance
 * with no mutable state serves every caller.
 */
package com.zalrilix.model;

import java.nio.charset.Charset;

/**
 * 说明：汉字转拼音首字母。GB2312 一级汉字按拼音排列，由其区位码所在的区间得到声母；其余字符原样保留
 */
public class CharacterParser {

	/**
	 * Ascending interval starts: letter i covers POS[i] up to but not including POS[i+1], so POS
	 * needs one more entry than LETTERS (24 against 23).
	 */
	private static final int[] POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 每个汉字换成其拼音的首字母，如 "中国" 为 "zg" */
	public String getSpelling(String chs) {
		StringBuilder b = new StringBuilder();
		for (char c : chs.toCharArray()) {
			b.append(letter(c));
		}
		return b.toString();
	}

	private char letter(char c) {
		byte[] g = String.valueOf(c).getBytes(GB2312);
		if (g.length == 2) {
			// Each byte minus 160 gives area and position; e.g. bytes 0xB0 0xA1 give 16*100+1 =
			// 1601, the first interval, so the result is 'a'.
			int pos = ((g[0] & 0xff) - 160) * 100 + (g[1] & 0xff) - 160;
			for (int i = 0; i < LETTERS.length(); i++) {
				if (pos >= POS[i] && pos < POS[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		// Single-byte encodings such as ASCII, and numbers below 1601 or from 5590 up, fall
		// through and keep the original char.
		return c;
	}

}
