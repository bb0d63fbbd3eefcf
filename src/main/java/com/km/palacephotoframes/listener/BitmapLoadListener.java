package com.km.palacephotoframes.listener;

import android.graphics.Bitmap;

/**
 * Told when a bitmap that was loaded in the background is ready; the bitmap is null when the
 * load failed.
 */
public interface BitmapLoadListener {
	/**
	 * A failed load passes null here; check before use.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
