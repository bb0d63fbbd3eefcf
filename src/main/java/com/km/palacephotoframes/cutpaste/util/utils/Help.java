/*
 * Shows the help layout, and shows an ad when the ad manager reports one ready, both on opening
 * and on back.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;

public class Help extends Activity {
	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * Closes the screen without the ad that a back press shows.
	 */
	public void onClose(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}
}
