package com.km.palacephotoframes.multitouch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A picture the user moves, pinches and turns.
 */
public class ImageItem extends MovableItem {

	public ImageItem(Bitmap bitmap, Resources res) {
		super(bitmap);
	}

	/** Centres the picture on rect, scaled evenly until it covers it; it is then pinned. */
	public void fitTo(Resources res, RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		// The larger ratio makes the picture cover rect. Example: a 200x100 bitmap in a 100x100
		// rect gets max(0.5, 1) = 1.
		scaleX = scaleY = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		angle = 0;
		pinned = true;
	}
}
