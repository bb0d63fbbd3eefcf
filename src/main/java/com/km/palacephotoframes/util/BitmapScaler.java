package com.km.palacephotoframes.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a target size: FIT keeps the ratio and fits inside it, CROP keeps the ratio,
 * fills it and cuts the overhang off equally on both sides.
 */
public class BitmapScaler {

	public enum ScaleMode {
		FIT, CROP
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
		float scaleX = (float) width / bitmap.getWidth();
		float scaleY = (float) height / bitmap.getHeight();
		if (mode == ScaleMode.FIT) {
			float ratio = Math.min(scaleX, scaleY);
			// The floor of 1 keeps a very thin bitmap from scaling to 0 px, which
			// createScaledBitmap rejects.
			return Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
		}
		float ratio = Math.max(scaleX, scaleY);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(width, Math.round(bitmap.getWidth() * ratio)),
				Math.max(height, Math.round(bitmap.getHeight() * ratio)), true);
		// The cut is centred. A 300x200 scaled bitmap cropped to 200x200 starts at x 50.
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
				(scaled.getHeight() - height) / 2, width, height);
	}
}
