/*
 * Stores the interval and a reload flag in a private SharedPreferences file named after the
 * app_name string, so renaming that string starts from empty settings. Writes use commit, which
 * blocks until the value is written to disk.
 */
package com.km.palacephotoframes.lwp.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.palacephotoframes.R;

public class WallpaperPrefs {

	public static void setInterval(final Context context, final int interval) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("INTERVAL", interval);
		editor.commit();
	}
	
	public static void setReload(final Context context, final boolean reload) {
		SharedPreferences preferences = context.getSharedPreferences(
				context.getString(R.string.app_name),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("Reload", reload);
		editor.commit();
	}
	
	/**
	 * Returns false when the flag has never been stored.
	 */
	public static boolean isReload(final Context context) {
		return context.getSharedPreferences(
				context.getString(R.string.app_name),
				Context.MODE_PRIVATE).getBoolean("Reload", false);
	}
	
	/**
	 * Falls back to FrameConfig.defaultInterval, read at call time, when no interval is stored.
	 */
	public static int getInterval(final Context context) {
		return context.getSharedPreferences(
				context.getString(R.string.app_name),
				Context.MODE_PRIVATE).getInt("INTERVAL", FrameConfig.defaultInterval);
	}
}
