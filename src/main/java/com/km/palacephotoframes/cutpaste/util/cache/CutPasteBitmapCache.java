/*
 * Shows image files as downsampled thumbnails in image views. A memory hit is shown at once;
 * otherwise the view is cleared and one of two worker threads loads the thumbnail from the disk
 * cache or the source, stores it in memory and posts it to the main thread. viewPaths keeps the
 * latest path each view asked for, so a reused view only shows its newest request.
 */
package com.km.palacephotoframes.cutpaste.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.km.palacephotoframes.cutpaste.util.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files as thumbnails of about the given size into image views, off the UI thread,
 * keeping them in memory and on disk.
 */
public class CutPasteBitmapCache {
	private final MemoryImageCache memoryCache = new MemoryImageCache();
	private final DiskImageCache diskCache;
	/**
	 * Weak keys let views that are gone drop out of the map.
	 */
	private final Map<ImageView, String> viewPaths = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int width;
	private final int height;

	public CutPasteBitmapCache(Context context, int width, int height) {
		diskCache = new DiskImageCache(context);
		this.width = width;
		this.height = height;
	}

	public void displayImage(final String path, final ImageView imageView) {
		viewPaths.put(imageView, path);
		Bitmap cached = memoryCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadThumbnail(path);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another path since this load began; only
						// its latest request is shown.
						if (path.equals(viewPaths.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap loadThumbnail(String path) {
		File cachedFile = diskCache.getFile(path);
		File source = new File(path);
		// A disk copy is used only if it is not older than the source, so a changed photo is
		// decoded again.
		if (cachedFile.exists() && cachedFile.lastModified() >= source.lastModified()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while half the current size still covers the target both ways: a
		// 4000x3000 file for 200x200 stops at 8, giving 500x375.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				// A failed write loses only the disk copy; the decoded bitmap is still returned.
				out = new FileOutputStream(cachedFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeQuietly(out);
			}
		}
		return bitmap;
	}

	public void clearCache() {
		memoryCache.clear();
		diskCache.clear();
	}
}
