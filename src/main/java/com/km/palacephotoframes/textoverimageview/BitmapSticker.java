package com.km.palacephotoframes.textoverimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * An "add photo" button that a view draws over a frame slot: the bitmap, scaled, centred on a
 * point. index is its 1-based slot number and total the number of slots; a hidden button is
 * neither drawn nor tapped.
 */
public class BitmapSticker {

	private Bitmap bitmap;
	public RectF bounds;
	public int index;
	public int total;
	public boolean hidden;

	public BitmapSticker(Bitmap bitmap, float x, float y) {
		// Scale 1 draws the bitmap at its own size.
		this(bitmap, x, y, 1);
	}

	public BitmapSticker(Bitmap bitmap, float x, float y, float scale) {
		this.bitmap = bitmap;
		// These are half sizes. A 100x40 bitmap at scale 0.5 around (200, 100) gets bounds 175,90
		// to 225,110.
		float w = bitmap.getWidth() * scale / 2, h = bitmap.getHeight() * scale / 2;
		bounds = new RectF(x - w, y - h, x + w, y + h);
	}

	public boolean containsPoint(float x, float y) {
		return bounds.contains(x, y);
	}

	public void draw(Canvas canvas) {
		// A null source rect stretches the whole bitmap to bounds.
		canvas.drawBitmap(bitmap, null, bounds, null);
	}
}
