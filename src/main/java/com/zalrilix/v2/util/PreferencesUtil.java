/*
 * Writes one string under a key in a private preferences file named by the caller, using commit so
 * the write finishes on the calling thread.
 */
package com.zalrilix.v2.util;

import android.content.Context;

/**
 * 说明：按文件名保存一项设置
 */
public class PreferencesUtil {

	public static void putSharedPreferences(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
