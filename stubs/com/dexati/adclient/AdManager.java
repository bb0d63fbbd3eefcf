/*
 * Stand-in for the ad service's client (com.dexati.adclient), which is outside code and is not rebuilt here.
 * It holds only the static members the app calls: no ad is ever ready and none is shown.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public final class AdManager {

	private AdManager() {
	}

	public static void initialize(Application application) {
	}

	public static boolean shouldShowExitAd(Application application) {
		return false;
	}

	public static void showExitAd(Activity activity) {
	}

	public static boolean isAdReady(Application application) {
		return false;
	}

	public static boolean isAdAvailable(Application application) {
		return isAdReady(application);
	}

	public static boolean isAdLoaded(Application application) {
		return isAdReady(application);
	}

	public static boolean isAvailable(Application application) {
		return isAdReady(application);
	}

	public static boolean canShow(Application application) {
		return isAdReady(application);
	}

	public static boolean shouldShowAd(Application application) {
		return isAdReady(application);
	}

	public static void showAd() {
	}

	public static void show() {
	}
}
