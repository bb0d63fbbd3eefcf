package com.km.edgedetection;

import android.graphics.Bitmap;

/**
 * Turns the traced outline into a subject mask of the image's size.
 */
public class MaskGenerator {

	public static Bitmap generateMask(Bitmap image, Bitmap outlineMap) {
		// The size comes from the outline map, so computeMask must return at least width × height
		// pixels or setPixels throws.
		int width = outlineMap.getWidth();
		int height = outlineMap.getHeight();
		int[] mask = EdgeMaskBuilder.computeMask(image, outlineMap);
		Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		maskBitmap.setPixels(mask, 0, width, 0, 0, width, height);
		return maskBitmap;
	}
}
