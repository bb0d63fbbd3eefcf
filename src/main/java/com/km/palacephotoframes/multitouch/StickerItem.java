package com.km.palacephotoframes.multitouch;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A sticker the user moves, pinches and turns.
 */
public class StickerItem extends MovableItem {

	public StickerItem(Bitmap bitmap, Resources res) {
		super(bitmap);
	}

	/**
	 * Places the sticker unscaled and unturned with its top-left corner at position (x, y); it is
	 * then pinned.
	 */
	public void placeAt(Resources res, int[] position) {
		// Example: a 100x60 sticker at (10, 20) gets its centre at (60, 50).
		centerX = position[0] + bitmap.getWidth() / 2f;
		centerY = position[1] + bitmap.getHeight() / 2f;
		scaleX = scaleY = 1;
		angle = 0;
		pinned = true;
	}
}
