/*
 * Stores the brush settings in one private SharedPreferences file, one key each, and each setter
 * writes synchronously with commit. Only the size has a getter, and it returns 0 until a size has
 * been saved.
 */
package com.km.palacephotoframes.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The drawing preferences the editors keep between sessions: the brush size, alpha, style and a
 * signature text.
 */
public class BrushSizeHelper {

	private static final String PREFS = "brush_settings";

	/**
	 * The preferences are looked up on each call and no instance is kept, so every method needs a
	 * Context.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getBrushSize(Context context) {
		return prefs(context).getInt("brush_size", 0);
	}

	public static void setBrushSize(Context context, int size) {
		prefs(context).edit().putInt("brush_size", size).commit();
	}

	public static void setBrushAlpha(Context context, int alpha) {
		prefs(context).edit().putInt("brush_alpha", alpha).commit();
	}

	public static void setBrushStyle(Context context, int style) {
		prefs(context).edit().putInt("brush_style", style).commit();
	}

	public static void setSignature(Context context, String signature) {
		prefs(context).edit().putString("signature", signature).commit();
	}
}
