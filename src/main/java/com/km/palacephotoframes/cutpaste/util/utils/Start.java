/*
 * Entry screen for the cut flow. onCreate reads the isTrim and isPaste extras and fills the bottom
 * banner with an ad sized to the screen. onResume checks CUT_DIR and, if it holds entries, opens
 * frame selection for paste or the edit gallery for trim, then closes. onCut opens the gallery
 * picker, and onActivityResult forwards the picked path, the trim and collage flags and any
 * licence to CutActivity.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.BannerAdLoader;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.FrameSelectionScreen;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpastenew.CutActivity;

import java.io.File;

public class Start extends Activity
{
	public void openFrameSelection()
	{
		Intent intent = new Intent(this, FrameSelectionScreen.class);
		intent.putExtra("paste_photo", true);
		startActivity(intent);
	}

	/**
	 * Open gallery picker.
	 */
	public void openGalleryPicker()
	{

		Intent intent = new Intent(this, GalleryTabActivity.class);

		intent.putExtra("isCutSelected", isCutSelected);

		intent.putExtra("cutpastescreen", true);

		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.title_pic_select));

		// Request code 200 is the only one onActivityResult handles; results for other codes are
		// ignored.
		startActivityForResult(intent, 200);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cleared first so a licence from an earlier pick is not forwarded with a new one.
		licence = null;
		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Log.e("Result", "Ok");
				switch (requestCode)
				{

				case 200:
					if (data != null)
					{
						pickedPath = data.getStringExtra("path");
						if (data.getStringExtra("licence") != null)
						{
							licence = data.getStringExtra("licence");
							Log.e("license", "" + licence);
						}

						Intent mainIntent = new Intent();
						mainIntent.setClass(Start.this, CutActivity.class);
						mainIntent.putExtra("url", pickedPath);
						mainIntent.putExtra("iscut", isTrim);
						mainIntent.putExtra("licence", licence);
						mainIntent.putExtra("iscollage", isCollage);
						startActivity(mainIntent);

					}
					else
					{
						// RESULT_OK without data sets a cancelled result but does not finish this
						// screen.
						setResult(Activity.RESULT_CANCELED);
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{

		if (AdManager.isAdReady(getApplication()))
		{
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);

		isTrim = getIntent().getBooleanExtra("isTrim", false);

		isPaste = getIntent().getBooleanExtra("isPaste", false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixels divided by density give the size in dp; for example, 1920 px at density 3.0 gives
		// 640 dp.
		int height = (int) (metrics.heightPixels / metrics.density);
		int width = (int) (metrics.widthPixels / metrics.density);

		final LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);

		// Half the dp height picks the banner: 640 dp gives 320, above 250, so the large ad; 400
		// dp gives 200, so the medium ad. A half of 132 or less loads no banner.
		if (height / 2 > 250)
		{
			BannerAdLoader
					.loadBanner(getApplication(), adViewBottom,
							"middlepage_largead", width, height / 2);
		}
		else if (height / 2 > 132)
		{
			BannerAdLoader
					.loadBanner(getApplication(), adViewBottom,
							"middlepage_mediumad", width, height / 2);
		}

		if (AdManager.isAdReady(getApplication()))
		{
			AdManager.showAd();
		}
	}

	public void onCut(View view)
	{
		// Trim mode is set and collage cleared before picking so these flags reach CutActivity in
		// onActivityResult.
		isTrim = true;
		isCollage = false;
		isCutSelected = true;
		openGalleryPicker();
	}

	@Override
	protected void onResume()
	{

		// Runs on every resume, including the return from the picker or CutActivity, so once
		// CUT_DIR holds an entry this screen forwards and closes.
		File file = new File(CutPasteConstants.CUT_DIR);
		if (file.exists())
		{
			// listFiles() returns null if the path is not a readable directory, which counts as
			// empty.
			if (file.listFiles() != null && file.listFiles().length > 0)
			{

				if (isPaste == true)
				{
					openFrameSelection();
				}
				else if (isTrim == true)
				{
					Intent intent = new Intent();
					intent.setClass(this, EditGalleryActivity.class);
					startActivity(intent);
				}

				// Reached whenever the directory is non-empty, so with neither isPaste nor isTrim
				// set the screen closes without opening anything.
				finish();

			}
		}

		super.onResume();
	}

	private boolean isTrim = false;
	private boolean isCutSelected;
	private boolean isPaste;
	private boolean isCollage;
	private String licence;

	Uri photoUri = null;

	String pickedPath;
	static int pendingResult = 0;
	static int pendingCount = 0;

}
