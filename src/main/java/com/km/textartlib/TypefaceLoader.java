package com.km.textartlib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads (once) a font file from the assets' fonts folder; null when it cannot be read.
 */
public class TypefaceLoader {

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String file) {
		// HashMap is not thread-safe, so the lookup and the put share one lock.
		synchronized (cache) {
			Typeface typeface = cache.get(file);
			// A null file, or one whose load threw, is never cached, so a failed asset is retried
			// on every call.
			if (typeface == null && file != null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
					cache.put(file, typeface);
				} catch (RuntimeException e) {
					return null;
				}
			}
			return typeface;
		}
	}
}
