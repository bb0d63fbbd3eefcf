package com.km.palacephotoframes.cutpaste.util.cache;

import android.content.Context;

import java.io.File;

/**
 * A folder in the app's cache directory where thumbnails are kept between runs, one file per key.
 */
public class DiskImageCache {
	private final File cacheDir;

	public DiskImageCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "cutpaste");
		// mkdirs does nothing when the folder already exists.
		cacheDir.mkdirs();
	}

	public File getFile(String key) {
		// Named by the key's hashCode, so two paths with equal hashes share one file.
		return new File(cacheDir, String.valueOf(key.hashCode()) + ".png");
	}

	public void clear() {
		// listFiles returns null when the folder is missing, and then nothing is deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
