/*
 * Draws filled discs at evenly spaced points along the stroke.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Round dots, one brush size across, spaced along the stroke.
 */
public class DotBrush extends DrawingObject {

	public DotBrush() {
		super(BrushStyle.DOT);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		float r = Math.max(1, getSize() / 2f);
		// Spacing of four radii leaves one diameter of gap. Example: size 10 gives radius 5 and
		// centres 20 px apart.
		for (PointF p : samples(r * 4))
			canvas.drawCircle(p.x, p.y, r, paint);
		// Restores the stroke style the constructor set on the shared paint.
		paint.setStyle(Paint.Style.STROKE);
	}
}
