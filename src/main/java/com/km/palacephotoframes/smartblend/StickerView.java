package com.km.palacephotoframes.smartblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

/**
 * The blend screen's view: the frame as base bitmap, covering the view, with the photos moved
 * over it by touch. The frame's buttons are left out.
 */
public class StickerView extends DrawViewLandScape {

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Makes the base class leave out the frame's add-photo buttons.
		skipDecorations = true;
	}

	/**
	 * The frame first, then each photo over it in list order, each at its own opacity.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap frame = getBitmap();
		// The clip set below is undone by restore, so it does not outlast this draw.
		canvas.save();
		if (frame != null) {
			// Max rather than min, so the frame covers the view and its overhang is clipped. A
			// 1000x500 frame in a 500x500 view keeps scale 1 and spans x -250 to 750.
			float scale = Math.max(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
			float w = frame.getWidth() * scale, h = frame.getHeight() * scale;
			clipRect = new Rect((int) ((getWidth() - w) / 2), (int) ((getHeight() - h) / 2),
					(int) ((getWidth() + w) / 2), (int) ((getHeight() + h) / 2));
			canvas.clipRect(clipRect);
			canvas.drawBitmap(frame, null, clipRect, null);
		}
		// Items are drawn in list order, so later ones lie on top. Items of any other type are
		// skipped.
		for (Object item : getImages()) {
			if (item instanceof TextOverImageSticker)
				((TextOverImageSticker) item).draw(canvas);
			else if (item instanceof StickerItem)
				((StickerItem) item).draw(canvas);
			else if (item instanceof ImageItem)
				((ImageItem) item).draw(canvas);
		}
		canvas.restore();
	}

	public boolean hasStickers() {
		return !getImages().isEmpty();
	}

	/** The blend as the view shows it, at the view's size. */
	public Bitmap getTextureBitmap() {
		// Call only after layout: a width or height of 0 makes createBitmap throw. ARGB_8888 keeps
		// uncovered areas transparent.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
