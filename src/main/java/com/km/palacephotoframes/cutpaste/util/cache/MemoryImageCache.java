/*
 * Bitmaps kept by path in a synchronized map, so worker threads and the main thread can use it
 * together; entries leave only through remove or clear.
 */
package com.km.palacephotoframes.cutpaste.util.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps held in memory by key (a path).
 */
public class MemoryImageCache {
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public void remove(String key) {
		cache.remove(key);
	}

	public void clear() {
		cache.clear();
	}
}
