package com.km.palacephotoframes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file no larger than needed for the given size.
 */
public class BitmapLoader {

	/**
	 * Returns the picture at path decoded with the largest power-of-two sample size that keeps
	 * it at least width x height, or null when it cannot be decoded.
	 */
	public static Bitmap loadScaledBitmap(Context context, String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// No size means BitmapFactory cannot read the file as a picture.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// Doubles the sample size while the next halving still covers the target. For
			// 4000x3000 and a 1000x700 target it gives 4 (1000x750), since 8 would give 500 wide.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			return null;
		}
	}
}
