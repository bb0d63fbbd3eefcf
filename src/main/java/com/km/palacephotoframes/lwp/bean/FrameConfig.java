package com.km.palacephotoframes.lwp.bean;

import com.km.palacephotoframes.R;

import java.util.ArrayList;

public class FrameConfig {
	// Wallpaper rotation in degrees
	public static int orientation = 0;
	
	/**
	 * Mutable list seeded from defaultWallpaperUris by WallpaperMainActivity.
	 * WallpaperBitmapLoader reads it when reload is true.
	 */
	public static ArrayList<String> wallpaperUris = new ArrayList<String>();

	/**
	 * Fourteen entries, and each one has a case in getFrameResId so the loaders can decode it.
	 */
	public static final String[] defaultWallpaperUris = 
		{
				"drawable://2130837846",
				"drawable://2130837847",
				"drawable://2130837849",
				"drawable://2130837851",
				"drawable://2130837852",
				"drawable://2130837836",
				"drawable://2130837837",
				"drawable://2130837838",
				"drawable://2130837839",
				"drawable://2130837840",
				"drawable://2130837841",
				"drawable://2130837842",
				"drawable://2130837843",
				"drawable://2130837844"
		};

	/**
	 * Seeded from defaultFrameUris. WallpaperBitmapLoader reads it when reload is false.
	 */
	public static ArrayList<String> frameUris = new ArrayList<String>();

	/**
	 * Five entries, each matched in getFrameResId. This array is not final, unlike
	 * defaultWallpaperUris, so the reference can be reassigned.
	 */
	public static String[] defaultFrameUris = 
		{
			"drawable://2130837834",
			"drawable://2130837845",
			"drawable://2130837848",
			"drawable://2130837850",
			"drawable://2130837835"
	};
	
	/**
	 * Used by WallpaperPrefs.getInterval when nothing is stored. It matches one of
	 * SettingActivity's four choices, so that button is marked on first launch.
	 */
	public static int defaultInterval = 1000;
	
	public static int getFrameResId(String uri) {
		if (uri.equalsIgnoreCase("drawable://2130837834")) {
			return R.drawable.palaceframe1;
		} else if (uri.equalsIgnoreCase("drawable://2130837845")) {
			return R.drawable.palaceframe2;
		} else if (uri.equalsIgnoreCase("drawable://2130837846")) {
			return R.drawable.palaceframe3;
		} else if (uri.equalsIgnoreCase("drawable://2130837847")) {
			return R.drawable.palaceframe4;
		} else if (uri.equalsIgnoreCase("drawable://2130837848")) {
			return R.drawable.palaceframe5;
		} else if (uri.equalsIgnoreCase("drawable://2130837849")) {
			return R.drawable.palaceframe6;
		} else if (uri.equalsIgnoreCase("drawable://2130837850")) {
			return R.drawable.palaceframe7;
		} else if (uri.equalsIgnoreCase("drawable://2130837851")) {
			return R.drawable.palaceframe8;
		} else if (uri.equalsIgnoreCase("drawable://2130837852")) {
			return R.drawable.palaceframe9;
		} else if (uri.equalsIgnoreCase("drawable://2130837835")) {
			return R.drawable.palaceframe10;
		} else if (uri.equalsIgnoreCase("drawable://2130837836")) {
			return R.drawable.palaceframe11;
		} else if (uri.equalsIgnoreCase("drawable://2130837837")) {
			return R.drawable.palaceframe12;
		} else if (uri.equalsIgnoreCase("drawable://2130837838")) {
			return R.drawable.palaceframe13;
		} else if (uri.equalsIgnoreCase("drawable://2130837839")) {
			return R.drawable.palaceframe14;
		} else if (uri.equalsIgnoreCase("drawable://2130837840")) {
			return R.drawable.palaceframe15;
		} else if (uri.equalsIgnoreCase("drawable://2130837841")) {
			return R.drawable.palaceframe16;
		} else if (uri.equalsIgnoreCase("drawable://2130837842")) {
			return R.drawable.palaceframe17;
		} else if (uri.equalsIgnoreCase("drawable://2130837843")) {
			return R.drawable.palaceframe18;
		} else if (uri.equalsIgnoreCase("drawable://2130837844")) {
			return R.drawable.palaceframe19;
		}

		return 0;
	}
}
