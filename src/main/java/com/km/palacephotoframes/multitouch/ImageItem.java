package com.km.palacephotoframes.multitouch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

/**
 * A picture the user moves, pinches and turns: a bitmap with a centre, a scale on each axis and
 * an angle in turns (1 = 360 degrees).
 */
public class ImageItem {

	/** Nothing is shrunk below this many pixels on a side. */
	private static final float MIN_SIZE = 10;

	private Bitmap bitmap;
	private boolean pinned;
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;

	public ImageItem(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/** Centres the picture on rect, scaled evenly until it covers it; it is then pinned. */
	public void fitTo(Resources res, RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = scaleY = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		angle = 0;
		pinned = true;
	}

	/** True once the program has placed the picture. */
	public boolean isPinned() {
		return pinned;
	}

	/** True if (x, y) lies on the picture, turned as it is. */
	public boolean containsPoint(float x, float y) {
		double a = -angle * 2 * Math.PI;
		float dx = x - centerX, dy = y - centerY;
		float rx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float ry = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		return Math.abs(rx) <= bitmap.getWidth() * scaleX / 2 && Math.abs(ry) <= bitmap.getHeight() * scaleY / 2;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(angle * 360);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	/** Takes the centre, scale and angle from r; false if that would make it too small. */
	public boolean transform(OverlayRenderer r) {
		float sx = scaleX, sy = scaleY;
		if (r.hasScaleXY()) {
			sx = r.getScaleX();
			sy = r.getScaleY();
		} else if (r.hasScale()) {
			float f = r.getScale() / ((scaleX + scaleY) / 2);
			sx *= f;
			sy *= f;
		}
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
}
