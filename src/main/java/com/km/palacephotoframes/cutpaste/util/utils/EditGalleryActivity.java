/*
 * Shows the saved cut images as a grid with a date label each. On every onResume the PNGs in
 * CutPasteConstants.CUT_DIR accepted by GalleryPngFilenameFilter are listed, sorted with
 * ImageFileComparator and wrapped as ImageItems; an empty list finishes the activity. The
 * adapter's image cache is cleared on destroy.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 ************************
 * 
 * Gallery view for list of cut images
 * 
 ************************
 */

public class EditGalleryActivity extends Activity {
	/**
	 * Used only from loadItems on the UI thread, which matters because SimpleDateFormat is not
	 * thread-safe.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");

	private GridView gridView;

	ArrayList<ImageItem> items = new ArrayList<>();
	ThumbnailListAdapter adapter;

	private void loadItems() {
		// Rebuilt from disk on each call, so files added or removed while paused appear after
		// resume.
		items = new ArrayList<ImageItem>();
		File dir = new File(CutPasteConstants.CUT_DIR);
		if (dir.exists()) {
			FilenameFilter filter = new GalleryPngFilenameFilter(this);
			File files[] = dir.listFiles(filter);
			// A folder that cannot be listed counts as empty.
			if (files == null) {
				files = new File[0];
			}
			Arrays.sort(files, new ImageFileComparator(this));
			for (int i = 0; i < files.length; i++) {
				// The label is the name without its extension and TRIM_SUFFIX, read as epoch
				// milliseconds; if it is not a number the stripped name itself is kept.
				String dateString = files[i].getName().substring(0, files[i].getName().lastIndexOf(".")).replace(
						CutPasteConstants.TRIM_SUFFIX, "");
				try {
					dateString = dateFormat.format(new Date(Long.parseLong(dateString)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				items.add(new ImageItem(dateString, files[i].getAbsolutePath()));
			}
		}

	}

	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();

		}

		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editgrid_cp);
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	@Override
	protected void onDestroy() {

		if (adapter != null && adapter.imageLoader != null) {
			adapter.imageLoader.clearCache();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadItems();

		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView) findViewById(R.id.textWarn);

		// With no items the warning is shown and the activity finishes at once.
		if (items.size() > 0) {
			warn.setVisibility(View.GONE);
			adapter = new ThumbnailListAdapter(this, R.layout.row_grid_cp, items);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		} else {
			gridView.setVisibility(View.GONE);
			warn.setVisibility(View.VISIBLE);
			finish();
		}
	}

}
