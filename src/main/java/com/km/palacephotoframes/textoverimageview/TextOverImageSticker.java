package com.km.palacephotoframes.textoverimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.km.palacephotoframes.multitouch.MovableItem;

/**
 * A photo placed in a frame slot: a bitmap with a centre, a scale on each axis and an angle in
 * turns (1 = 360 degrees), which the gesture handler moves. The screens mark each photo editable
 * (one the user placed in a slot) and locked or not.
 */
public class TextOverImageSticker extends MovableItem {

	private String imagePath;
	private boolean editable;
	private boolean locked;

	public TextOverImageSticker(Bitmap bitmap, Resources res) {
		// Photos made this way count as editable.
		this(bitmap, res, true);
	}

	public TextOverImageSticker(Bitmap bitmap, Resources res, boolean editable) {
		super(bitmap);
		this.editable = editable;
	}

	public void setBitmap(Bitmap bitmap) {
		// Centre and scales are kept, so a bitmap of another size draws larger or smaller.
		this.bitmap = bitmap;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/** Draws the photo at this alpha, 0 (clear) to 255 (opaque). */
	public void setOpacity(int alpha) {
		// Made on first use with bitmap filtering, so a photo without a paint can still take an
		// alpha. An existing paint keeps its other settings.
		if (paint == null)
			paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	/** Centres the photo on the screen at its own size, or smaller if the screen is smaller. */
	public void fitTo(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		centerX = dm.widthPixels / 2f;
		centerY = dm.heightPixels / 2f;
		// Never above 1. A 2000x1000 photo on a 1080x1920 screen gets 0.54, while a 500x500 one
		// stays at 1.
		scaleX = scaleY = Math.min(1, Math.min(dm.widthPixels / (float) bitmap.getWidth(),
				dm.heightPixels / (float) bitmap.getHeight()));
		angle = 0;
	}

	/**
	 * Centres the photo on rect; stretched to it, or else scaled evenly until it covers it.
	 */
	public void fitTo(Resources res, RectF rect, boolean stretch) {
		centerX = rect.centerX();
		centerY = rect.centerY();
		scaleX = rect.width() / bitmap.getWidth();
		scaleY = rect.height() / bitmap.getHeight();
		if (!stretch)
			scaleX = scaleY = Math.max(scaleX, scaleY);
		angle = 0;
	}

	/** Places the photo to cover rect. */
	public void setBounds(RectF rect) {
		// fitTo with a rect never reads res, so null is passed.
		fitTo(null, rect, false);
	}

	/** The edges of the photo before it is turned. */
	public float getLeft() {
		// A 100 px wide bitmap at scaleX 2, centred on x 300, spans 200 to 400.
		return centerX - bitmap.getWidth() * scaleX / 2;
	}

	public float getTop() {
		return centerY - bitmap.getHeight() * scaleY / 2;
	}

	public float getRight() {
		return centerX + bitmap.getWidth() * scaleX / 2;
	}

	public float getBottom() {
		return centerY + bitmap.getHeight() * scaleY / 2;
	}

	/**
	 * A centre, scale and angle handed between the gesture handler and the items, with switches
	 * telling which of scale, separate x/y scale and angle it carries.
	 */
	public static class OverlayRenderer {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean hasScale, hasScaleXY, hasAngle;

		/**
		 * Every field is overwritten on each call. The flags tell a reader which values to use.
		 */
		public void set(float x, float y, boolean hasScale, float scale, boolean hasScaleXY, float scaleX,
				float scaleY, boolean hasAngle, float angle) {
			this.x = x;
			this.y = y;
			this.hasScale = hasScale;
			this.scale = scale;
			this.hasScaleXY = hasScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.hasAngle = hasAngle;
			this.angle = angle;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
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

		public boolean hasScale() {
			return hasScale;
		}

		public boolean hasScaleXY() {
			return hasScaleXY;
		}

		public boolean hasAngle() {
			return hasAngle;
		}
	}
}
