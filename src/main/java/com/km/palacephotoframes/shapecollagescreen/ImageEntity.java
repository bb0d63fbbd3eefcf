package com.km.palacephotoframes.shapecollagescreen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

/**
 * A picture on the collage that the user moves, pinches and turns: a bitmap with a centre, a scale
 * on each axis and an angle in turns (1 = 360 degrees). A mask (a shape's path or a rect, in view
 * coordinates) stays where it was put while the picture moves under it, and cuts the picture to it.
 */
public class ImageEntity {

	/** Nothing is shrunk below this many pixels on a side. */
	private static final float MIN_SIZE = 10;

	protected Bitmap bitmap;
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private Path maskPath;
	private RectF maskRect;

	public ImageEntity(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/** Pictures are drawn under the add-photo button. */
	public boolean isOnTop() {
		return false;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/** Drops the mask: the whole picture shows again. */
	public void reload(Resources res) {
		maskPath = null;
		maskRect = null;
	}

	/** Centres the picture, at its scale, on rect and cuts it to path (which lies in rect). */
	public void applyPathMask(Resources res, RectF rect, Path path) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		maskRect = new RectF(rect);
		maskPath = new Path(path);
	}

	/** Centres the picture, at its scale, on rect and cuts it to rect. */
	public void applyRectMask(Resources res, RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		maskRect = new RectF(rect);
		maskPath = null;
	}

	/** True if (x, y) lies on the picture as shown: inside its mask, or on the turned bitmap. */
	public boolean containsPoint(float x, float y) {
		if (maskRect != null)
			return maskRect.contains(x, y);
		double a = -angle * 2 * Math.PI;
		float dx = x - centerX, dy = y - centerY;
		float rx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float ry = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		return Math.abs(rx) <= bitmap.getWidth() * scaleX / 2 && Math.abs(ry) <= bitmap.getHeight() * scaleY / 2;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		if (maskPath != null)
			canvas.clipPath(maskPath);
		else if (maskRect != null)
			canvas.clipRect(maskRect);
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
