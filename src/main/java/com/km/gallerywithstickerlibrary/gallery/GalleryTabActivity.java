/*
 * Scans the shared DCIM and Pictures folders on the calling thread, sorts the images newest first,
 * and shows them in a grid. Tapping a thumbnail ends the activity with its path. listPhotos and
 * ThumbAdapter are static, so the multi-photo and sticker pickers reuse them. The photo list's
 * indices must match the grid positions, because the click handler looks paths up by position.
 */
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.palacephotoframes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick one photo from the device's DCIM and Pictures folders (newest first) and
 * returns RESULT_OK with the photo's absolute file path in the "path" extra.
 */
public class GalleryTabActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * This list is in the same order as the adapter's items, so a grid position indexes it
	 * directly.
	 */
	private ArrayList<String> photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickers_gallery);
		((TextView) findViewById(R.id.pickers_title)).setText(getIntent().getStringExtra(GalleryExtras.EXTRA_TITLE));
		photos = listPhotos();
		GridView grid = (GridView) findViewById(R.id.pickers_grid);
		// The empty view replaces the grid when neither folder yields an image.
		grid.setEmptyView(findViewById(R.id.pickers_empty));
		grid.setAdapter(new ThumbAdapter(this, photos, "file://", null));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("path", photos.get(position));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Image files in the shared DCIM and Pictures folders and their subfolders (hidden ones such as
	 * .thumbnails left out), newest first.
	 */
	public static ArrayList<String> listPhotos() {
		ArrayList<File> files = new ArrayList<File>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
		// Comparing b to a sorts in descending order of modification time. Files whose
		// lastModified returns 0 sort last.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	/**
	 * Walks dir depth first and appends matching files to out.
	 */
	private static void collect(File dir, List<File> out) {
		// listFiles returns null when dir is missing, is not a directory, or cannot be read; that
		// folder is then skipped.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Lowercasing with Locale.US makes the extension test case-insensitive, so "IMG.JPG"
			// matches, and keeps it independent of the device locale.
			String name = child.getName().toLowerCase(Locale.US);
			// Names starting with a dot are skipped whether they are folders or files.
			if (name.startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				collect(child, out);
			} else if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				out.add(child);
			}
		}
	}

	/**
	 * Grid of thumbnails shown through the shared image loader; the items in {@code selected}
	 * (when given) are marked.
	 */
	public static class ThumbAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private final List<String> items;
		private final String scheme;
		/**
		 * May be null. When given, it is the caller's own list, so its later changes show once the
		 * caller calls notifyDataSetChanged.
		 */
		private final List<String> selected;

		public ThumbAdapter(Context context, List<String> items, String scheme, List<String> selected) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.scheme = scheme;
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when the grid offers one, so the mark's visibility is reset on
			// every call.
			View view = convertView != null ? convertView : inflater.inflate(R.layout.pickers_thumb_item, parent, false);
			String item = items.get(position);
			ImageLoader.getInstance().displayImage(scheme + item, (ImageView) view.findViewById(R.id.pickers_thumb));
			// The mark is shown only when the item is in selected; contains scans the list.
			view.findViewById(R.id.pickers_selected).setVisibility(selected != null && selected.contains(item) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
