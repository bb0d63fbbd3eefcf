/*
 * Draws a ring centred on points sampled along the stroke.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Rings along the stroke.
 */
public class CircleBrush extends DrawingObject {

	public CircleBrush() {
		super(BrushStyle.CIRCLE);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		float r = Math.max(2, getSize());
		paint.setStrokeWidth(Math.max(2, r / 4));
		// Centres 1.5 radii apart are closer than a diameter, so rings overlap. Example: size 8
		// gives 2 px wide rings every 12 px.
		for (PointF p : samples(r * 1.5f))
			canvas.drawCircle(p.x, p.y, r, paint);
	}
}
