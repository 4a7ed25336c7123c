/*
 * Decodes an image file once and serves later requests for the same path from one process-wide
 * map, guarded by the instance lock.
 */
package com.zalrilix.v2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：按文件路径缓存解码后的图片
 */
public class BitmapCacheManager {

	private static final BitmapCacheManager instance = new BitmapCacheManager();
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static BitmapCacheManager getInstance() {
		return instance;
	}

	public synchronized Bitmap getBitmapFromCache(String path) {
		Bitmap b = cache.get(path);
		// A failed decode stores null, which the next lookup treats as a miss and decodes again.
		// Entries are never removed in this class.
		if (b == null) {
			b = BitmapFactory.decodeFile(path);
			cache.put(path, b);
		}
		return b;
	}
}
