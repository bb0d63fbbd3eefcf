package com.km.palacephotoframes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.km.palacephotoframes.util.BitmapLoader;

/**
 * Decodes a photo for placing on a screen: no larger than needed, then fitted to the size asked.
 */
public class ImageDecoder {

	/**
	 * Decodes the file at path (or, when path is null, the file uri names) and scales it to fit
	 * inside width x height: keeping its proportions when keepRatio is set, else to exactly that
	 * size. A photo already smaller keeps its size when keepRatio is set. Null when it cannot be
	 * decoded.
	 */
	public static Bitmap decode(Context context, int width, int height, boolean keepRatio, Uri uri, String path) {
		if (path == null && uri != null) {
			// uri is only read when path is null, so a given path always wins.
			path = uri.getPath();
		}
		// Sampling leaves at least width x height when the photo is that large, so the scaling
		// below shrinks each side by less than half.
		Bitmap bitmap = BitmapLoader.loadScaledBitmap(context, path, width, height);
		if (bitmap == null) {
			return null;
		}
		int w = width, h = height;
		if (keepRatio) {
			// The cap at 1 never enlarges. A 3000x2000 bitmap for 1000x1000 becomes 1000x667,
			// while an 800x600 one stays as it is.
			float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
			w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		}
		// The sampled bitmap itself is returned, with no second scaled copy.
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		// Without keepRatio the bitmap is stretched to exactly width x height.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
