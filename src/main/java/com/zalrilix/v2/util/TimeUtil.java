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

}
