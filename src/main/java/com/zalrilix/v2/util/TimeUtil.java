/*
 * Parses and formats times with a new SimpleDateFormat in the default locale on every call, so no
 * formatter is shared across threads.
 */
package com.zalrilix.v2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明：时间工具
 */
public class TimeUtil {

	/** 按格式解析时间，解析不了时为 null */
	public static Date stringToDate(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateString(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * Unlike stringToDate, a parse failure here propagates as ParseException.
	 */
	public static long getTimeByString(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(time).getTime();
	}

	/** 通话时长（秒）写成“几分几秒” */
	public static String generateUsedTime(android.content.Context context, long seconds) {
		// Example: 125 seconds passes 2 and 5 to the used_time string.
		return context.getString(com.zalrilix.v2.R.string.used_time, seconds / 60, seconds % 60);
	}

}
