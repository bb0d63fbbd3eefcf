/*
 * Entry screen for the live wallpaper. It seeds FrameConfig's static wallpaper and frame URI lists
 * with their defaults, opens the interval settings screen, and hands off to the system wallpaper
 * UI to apply GLWallpaperService. The bitmap loader reads those lists, so onCreate needs to have
 * run in the process first. Ads are shown on open and on back when one is ready.
 */
package com.km.palacephotoframes.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.lwp.service.GLWallpaperService;

import java.util.Collections;

public class WallpaperMainActivity extends Activity {

	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	public void onClickChooseWallpaper(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("notifyId", 2000);
		intent.putExtra("fromMainActivity", true);
		startActivity(intent);
	}

	public void onClickSetWallpaper(View view) {
		Intent intent;
		// Above JELLY_BEAN, the change-live-wallpaper screen can be pointed straight at
		// GLWallpaperService. Older versions only get the general live wallpaper chooser, where
		// the user has to find it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra("notifyId", 2000);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(this, GLWallpaperService.class));
		} else {
			intent = new Intent(
					WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			intent.putExtra("notifyId", 2000);
		}
		
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallpaper_main);
		// The defaults go into static lists that live as long as the process, so they are added
		// only while a list is still empty.
		if (FrameConfig.wallpaperUris.isEmpty())
			Collections.addAll(FrameConfig.wallpaperUris, FrameConfig.defaultWallpaperUris);
		if (FrameConfig.frameUris.isEmpty())
			Collections.addAll(FrameConfig.frameUris, FrameConfig.defaultFrameUris);
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}
}
