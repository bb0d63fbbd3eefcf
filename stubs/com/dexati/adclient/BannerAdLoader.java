/*
 * Stand-in for the ad service's banner loader (com.dexati.adclient), which is outside code and is not rebuilt
 * here. It loads no banner and leaves the given layout empty.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

public final class BannerAdLoader {

	private BannerAdLoader() {
	}

	public static void loadAd(Application application, LinearLayout layout, String placement, int widthDp, int heightDp) {
	}

	public static void loadBanner(Application application, LinearLayout layout, String placement, int widthDp, int heightDp) {
	}

	public static void load(Application application, LinearLayout layout, String placement, int widthDp, int heightDp) {
	}
}
