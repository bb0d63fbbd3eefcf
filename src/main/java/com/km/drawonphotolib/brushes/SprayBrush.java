/*
 * Sprinkles 1-pixel filled dots in a disc of radius max(2, size) around each sample, then sets the
 * paint back to STROKE. Seeding with the point count makes each redraw of the same stroke land its
 * dots in the same places.
 */
package com.km.drawonphotolib.brushes;

import java.util.Random;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * An airbrush: fine dots scattered round the stroke; the density sets the dots per step.
 */
public class SprayBrush extends DrawingObject {

	public SprayBrush() {
		super(BrushStyle.SPRAY);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		// A density of 0 or less falls back to 12 dots per sample.
		int dots = getDensity() > 0 ? getDensity() : 12;
		float radius = Math.max(2, getSize());
		Random random = new Random(points.size());
		for (PointF p : samples(radius / 2)) {
			for (int i = 0; i < dots; i++) {
				double a = random.nextDouble() * Math.PI * 2;
				// Taking the square root of a uniform value spreads the dots evenly over the
				// disc's area instead of crowding the centre.
				double r = Math.sqrt(random.nextDouble()) * radius;
				canvas.drawCircle(p.x + (float) (Math.cos(a) * r), p.y + (float) (Math.sin(a) * r), 1, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
