/*
 * Lists saved pictures from a folder on external storage in a grid. Each resume starts an
 * ImageGridLoadTask with this activity. loadImages rebuilds the item list from the folder's files,
 * sorted with ImageFileComparator, and labels each with a readable time taken from its file name.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.km.palacephotoframes.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageListActivity extends Activity {
	GridView gridView;
	ThumbnailGridAdapter adapter;
	ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	TextView warnText;

	final void loadImages() {
		// A fresh list on each call keeps repeated loads from duplicating entries.
		items = new ArrayList<ImageItem>();
		String path = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
		// The last six characters of the joined path are cut off before the folder is opened.
		path = path.substring(0, path.length() - 6);

		File parentDirectory = new File(path);
		if (parentDirectory.exists()) {
			File[] files = parentDirectory.listFiles(new ImageListPngFilenameFilter(this));
			if (files != null) {
				Arrays.sort(files, new ImageFileComparator(this));
				for (int i = 0; i < files.length; i++) {
					String prettyName = "MMM dd hh:mm aaa";
					SimpleDateFormat format = new SimpleDateFormat(prettyName);
					String stampPattern = "yyyyMMddHHmmss";
					DateFormat stampFormat = new SimpleDateFormat(stampPattern);
					// The characters from index 6 up to the last dot are read as a yyyyMMddHHmmss
					// stamp and shown as MMM dd hh:mm aaa; if they do not parse, the raw
					// characters become the label.
					String output = files[i].getName().substring(6, files[i].getName().lastIndexOf("."));

					try {
						output = format.format(stampFormat.parse(output));
					} catch (ParseException ex) {}

					items.add(new ImageItem(output, files[i].getAbsolutePath()));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid_cp);
		gridView = (GridView) findViewById(R.id.gridView);
		warnText = (TextView) findViewById(R.id.textWarn);
		// The warning text starts hidden.
		warnText.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onResume() {
		super.onResume();
		new ImageGridLoadTask(this).execute();
	}
}
