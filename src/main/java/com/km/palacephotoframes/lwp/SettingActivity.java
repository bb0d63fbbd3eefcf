/*
 * Lets the user pick one of four interval values (1000, 3000, 5000 or 7000) and writes the choice
 * to WallpaperPrefs on every tap. Selection is shown only by swapping each radio button's
 * drawable. onCreate marks the button that matches the stored interval, and onRadioButtonClicked
 * re-marks the buttons before saving. Opening the screen and leaving it with back each show an ad
 * when AdManager reports one ready.
 */
package com.km.palacephotoframes.lwp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.lwp.bean.WallpaperPrefs;

public class SettingActivity extends Activity {
	/**
	 * Each field is named after the interval its button stands for. The layout ids are
	 * radioButton5, radioButton3, radioButton1 and radioButton7, in the same order.
	 */
	private RadioButton radioButton5000;
	private RadioButton radioButton3000;
	private RadioButton radioButton1000;
	private RadioButton radioButton7000;
	/**
	 * Last interval picked on this screen. It starts at 0 and is written to prefs after every
	 * click.
	 */
	private int selectedInterval;

	@Override
	public void onBackPressed() {
		// The ad is shown before the default back handling closes the activity.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting);
		radioButton5000 = (RadioButton) findViewById(R.id.radioButton5);
		radioButton3000 = (RadioButton) findViewById(R.id.radioButton3);
		radioButton1000 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton7000 = (RadioButton) findViewById(R.id.radioButton7);
		// getInterval is read again for each test. A stored value that is not one of the four
		// choices leaves every button with its layout drawable.
		if (WallpaperPrefs.getInterval(this) == 1000) {
			radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1000.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperPrefs.getInterval(this) == 3000) {
			radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3000.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperPrefs.getInterval(this) == 5000) {
			radioButton5000.setButtonDrawable(R.drawable.ic_radio_selected);
			radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
		} else if (WallpaperPrefs.getInterval(this) == 7000) {
			radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
			radioButton7000.setButtonDrawable(R.drawable.ic_radio_selected);
		}
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	/**
	 * Each click already saves its choice, so Done only closes the screen.
	 */
	public void onDone(View view) {
		finish();
	}

	/**
	 * Click handler shared by all four buttons. The view id picks the interval: tapping
	 * radioButton3 while it is checked sets 3000 and marks only radioButton3000 as selected.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.radioButton1:
			if (checked) {
				selectedInterval = 1000;
				radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1000.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
			}
			break;
		case R.id.radioButton3:
			if (checked) {
				selectedInterval = 3000;
				radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3000.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
			}
			break;
		case R.id.radioButton5:
			if (checked) {
				selectedInterval = 5000;
				radioButton5000.setButtonDrawable(R.drawable.ic_radio_selected);
				radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7000.setButtonDrawable(R.drawable.ic_radio_normal);
			}
			break;
		case R.id.radioButton7:
			if (checked) {
				selectedInterval = 7000;
				radioButton5000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton3000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton1000.setButtonDrawable(R.drawable.ic_radio_normal);
				radioButton7000.setButtonDrawable(R.drawable.ic_radio_selected);
			}
			break;
		}
		// Runs after the switch on every click, so it writes whatever selectedInterval holds at
		// that point.
		WallpaperPrefs.setInterval(this, selectedInterval);
	}
}
