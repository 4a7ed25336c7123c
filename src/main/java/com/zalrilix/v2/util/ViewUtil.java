/*
 * Converts a size in dip to whole pixels with the screen density and rounds to the nearest pixel;
 * at density 2.0, 10.3 dip gives 20.6 + 0.5 = 21.1, cast to 21.
 */
package com.zalrilix.v2.util;

import android.content.Context;

/**
 * 说明：界面尺寸换算
 */
public class ViewUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
