/*
 * Saves the text and shadow colours under separate keys in one private preferences file. apply
 * writes to disk in the background, so each call returns at once.
 */
package com.km.textartlib;

import android.content.Context;

/**
 * Remembers the last text and shadow colours the user picked.
 */
public class ColorSettings {

	private static final String PREFS = "textart_colors";

	public static void setTextColor(Context context, int color) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("text_color", color).apply();
	}

	public static void setShadowColor(Context context, int color) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("shadow_color", color).apply();
	}
}
