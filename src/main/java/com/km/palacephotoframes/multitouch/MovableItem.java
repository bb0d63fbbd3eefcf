package com.km.palacephotoframes.multitouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

/**
 * A bitmap the user moves, pinches and turns: a centre, a scale on each axis and an angle in turns
 * (1 = 360 degrees). The pictures, stickers and photos of the editors are such items.
 */
public abstract class MovableItem {

	/** Nothing is shrunk below this many pixels on a side. */
	private static final float MIN_SIZE = 10;

	protected Bitmap bitmap;
	/** Null draws the bitmap as it is. */
	protected Paint paint;
	protected boolean pinned;
	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;

	protected MovableItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** True once the program has placed the item. */
	public boolean isPinned() {
		return pinned;
	}

	/** True if (x, y) lies on the item, turned as it is. */
	public boolean containsPoint(float x, float y) {
		// Turns the point back by the item's angle, so it is tested against an unturned box.
		double a = -angle * 2 * Math.PI;
		float dx = x - centerX, dy = y - centerY;
		float rx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float ry = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		// Points on the edge count as inside.
		return Math.abs(rx) <= bitmap.getWidth() * scaleX / 2 && Math.abs(ry) <= bitmap.getHeight() * scaleY / 2;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		// Translate, turn, then scale, so the scale works along the item's own turned axes.
		canvas.rotate(angle * 360);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	/** Takes the centre, scale and angle from r; false if that would make it too small. */
	public boolean transform(OverlayRenderer r) {
		float sx = scaleX, sy = scaleY;
		if (r.hasScaleXY()) {
			sx = r.getScaleX();
			sy = r.getScaleY();
		} else if (r.hasScale()) {
			// An even scale becomes a factor on the mean of both axes, keeping their ratio.
			// Example: scales 2 and 1 with r.getScale() 3 give f = 2, so 4 and 2.
			float f = r.getScale() / ((scaleX + scaleY) / 2);
			sx *= f;
			sy *= f;
		}
		// Checked before anything changes: a refused transform leaves the item untouched, centre
		// included.
		if (bitmap.getWidth() * sx < MIN_SIZE || bitmap.getHeight() * sy < MIN_SIZE)
			return false;
		centerX = r.getX();
		centerY = r.getY();
		scaleX = sx;
		scaleY = sy;
		if (r.hasAngle())
			angle = r.getAngle();
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	/** Lets go of the bitmap when the screen closes (ViewFacebookCover.refreshItems); not drawn after. */
	public void refresh() {
		bitmap = null;
	}
}
