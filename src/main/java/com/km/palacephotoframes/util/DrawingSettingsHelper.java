package com.km.palacephotoframes.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Keeps the colour last chosen in the draw dialog, which opens with it next time.
 */
public class DrawingSettingsHelper {

	private static final String PREFS = "drawing_settings";

	public static int getSettings(Context context) {
		// White until a colour is first saved.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("color", Color.WHITE);
	}

	public static void saveSetting(Context context, int color) {
		// The colour is stored as an ARGB int and written synchronously by commit.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("color", color).commit();
	}
}
