/*
 * Picks a folder for cached images: a LazyList folder on external storage when it is mounted,
 * otherwise the app's internal cache folder.
 */
package com.km.palacephotoframes.flickr;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageCache {

	private File cacheDir;

	public ImageCache(Context ctx) {
		// Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"LazyList");
		else
			cacheDir = ctx.getCacheDir();

		// Creates the folder, including missing parents, when it does not exist yet.
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}
}
