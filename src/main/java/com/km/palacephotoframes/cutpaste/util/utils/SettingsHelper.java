/*
 * Reads and writes three cut-and-paste options in a private SharedPreferences file, looked up
 * again on every call. Setters use commit, which writes before returning, so a read straight after
 * sees the new value. Unset values give both magnifiers on and a red cut line.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The cut and paste settings: the magnifier while cutting, the magnifier while editing, and the
 * colour of the cut line.
 */
public class SettingsHelper {
	private static final String PREFS = "cutpaste_settings";
	private static final String KEY_MAGNIFY_CUT = "magnify_cut";
	private static final String KEY_MAGNIFY_ADVANCED_EDIT = "magnify_advanced_edit";
	private static final String KEY_COLOR = "cut_color";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isMagnifyCutEnabled(Context context) {
		return prefs(context).getBoolean(KEY_MAGNIFY_CUT, true);
	}

	public static void setMagnifyCutEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_MAGNIFY_CUT, enabled).commit();
	}

	public static boolean isMagnifyAdvancedEditEnabled(Context context) {
		return prefs(context).getBoolean(KEY_MAGNIFY_ADVANCED_EDIT, true);
	}

	public static void setMagnifyAdvancedEditEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_MAGNIFY_ADVANCED_EDIT, enabled).commit();
	}

	public static int getColor(Context context) {
		// The colour is a packed ARGB int, used as the cut line colour by CutView.
		return prefs(context).getInt(KEY_COLOR, Color.RED);
	}

	public static void setColor(Context context, int color) {
		prefs(context).edit().putInt(KEY_COLOR, color).commit();
	}
}
