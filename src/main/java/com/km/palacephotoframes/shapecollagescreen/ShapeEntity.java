package com.km.palacephotoframes.shapecollagescreen;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A picture cut to a rect; it behaves as any ImageEntity.
 */
public class ShapeEntity extends ImageEntity {

	/**
	 * Adds no state or behaviour of its own to ImageEntity.
	 */
	public ShapeEntity(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
