package com.km.palacephotoframes.shapecollagescreen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.km.palacephotoframes.multitouch.MovableItem;

/**
 * A picture on the collage that the user moves, pinches and turns: a bitmap with a centre, a scale
 * on each axis and an angle in turns (1 = 360 degrees). A mask (a shape's path or a rect, in view
 * coordinates) stays where it was put while the picture moves under it, and cuts the picture to it.
 */
public class ImageEntity extends MovableItem {

	private Path maskPath;
	private RectF maskRect;

	public ImageEntity(Bitmap bitmap, Resources res) {
		super(bitmap);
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
		// The scale is left as it was; only the centre moves.
		centerX = rect.centerX();
		centerY = rect.centerY();
		// Copies, so later changes to the caller's rect or path do not move the mask.
		maskRect = new RectF(rect);
		maskPath = new Path(path);
	}

	/** Centres the picture, at its scale, on rect and cuts it to rect. */
	public void applyRectMask(Resources res, RectF rect) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		maskRect = new RectF(rect);
		// With no path, draw clips to the rect alone.
		maskPath = null;
	}

	/** True if (x, y) lies on the picture as shown: inside its mask, or on the turned bitmap. */
	public boolean containsPoint(float x, float y) {
		// With a mask, hits follow its rect, not the picture under it; a path mask is also tested
		// by its rect.
		if (maskRect != null)
			return maskRect.contains(x, y);
		return super.containsPoint(x, y);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		// The clip is undone by restore, so it does not reach items drawn later.
		if (maskPath != null)
			canvas.clipPath(maskPath);
		else if (maskRect != null)
			canvas.clipRect(maskRect);
		super.draw(canvas);
		canvas.restore();
	}
}
