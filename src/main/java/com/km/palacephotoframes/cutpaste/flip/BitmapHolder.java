package com.km.palacephotoframes.cutpaste.flip;

import android.graphics.Bitmap;

/**
 * The bitmap shared between the edit screen, its effect tasks and the erase view: the latest
 * effect or flip result, and the flipped layer the erase view keeps in step with its strokes.
 */
public class BitmapHolder {
	/**
	 * Static, so there is one bitmap per process and the last writer wins.
	 */
	public static Bitmap bitmap;
	public static Bitmap flippedBitmap;
}
