/*
 * Stamps a tinted tip bitmap at points sampled along the stroke.
 */
package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.km.drawonphotolib.R;
import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Stamps the brush image, tinted in the brush colour, along the stroke.
 */
public class ImageBrush extends DrawingObject {

	private final Bitmap image;

	public ImageBrush(Context context) {
		super(BrushStyle.IMAGE);
		// The tip is decoded once when the brush is made and reused for every draw.
		image = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush_tip_drawlib);
	}

	@Override
	public void draw(Canvas canvas) {
		// SRC_IN keeps the bitmap's alpha shape but fills it with the brush colour.
		paint.setColorFilter(new PorterDuffColorFilter(getColor(), PorterDuff.Mode.SRC_IN));
		float size = Math.max(4, getSize() * 2);
		RectF dst = new RectF();
		// Stamps are spaced three quarters of their side, so each overlaps the next by a quarter.
		// Example: size 10 gives 20 px stamps every 15 px.
		for (PointF p : samples(size * 0.75f)) {
			dst.set(p.x - size / 2, p.y - size / 2, p.x + size / 2, p.y + size / 2);
			// A null source rectangle scales the whole bitmap into dst.
			canvas.drawBitmap(image, null, dst, paint);
		}
		// Clears the filter so it does not stay on the shared paint.
		paint.setColorFilter(null);
	}
}
