/*
 * Throws three filled squares around each sample, then sets the paint back to STROKE. The Random
 * is seeded with the point count, so redrawing the same stroke repeats the same confetti, and
 * adding a point reshuffles all of it.
 */
package com.km.drawonphotolib.brushes;

import java.util.Random;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Confetti: squares of mixed sizes thrown round the stroke, kept inside the view's width and height.
 */
public class ScatterBrush extends DrawingObject {

	private final int width, height;

	public ScatterBrush(int width, int height) {
		super(BrushStyle.SCATTER);
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		float size = Math.max(4, getSize());
		Random random = new Random(points.size());
		for (PointF p : samples(size)) {
			for (int i = 0; i < 3; i++) {
				// Each square lands within ±2·size of its sample on both axes; for size 8, that is
				// ±16 pixels.
				float x = p.x + (random.nextFloat() - 0.5f) * size * 4;
				float y = p.y + (random.nextFloat() - 0.5f) * size * 4;
				// The half-side ranges from size/4 up to, but not including, size/2; for size 8,
				// that is 2 to just under 4.
				float h = size / 4 + random.nextFloat() * size / 4;
				// Clamping the centre to [h, width − h] and [h, height − h] keeps each whole
				// square inside the view.
				x = Math.max(h, Math.min(width - h, x));
				y = Math.max(h, Math.min(height - h, y));
				canvas.drawRect(x - h, y - h, x + h, y + h, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
