/*
 * Fills an axis-aligned square with half-side h = max(1, size/2) at each sample, then sets the
 * paint back to STROKE. For size 10, the squares are 10 pixels across and samples is called with
 * 15.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Filled squares, one brush size across, along the stroke.
 */
public class SquareBrush extends DrawingObject {

	public SquareBrush() {
		super(BrushStyle.SQUARE);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		float h = Math.max(1, getSize() / 2f);
		for (PointF p : samples(h * 3))
			canvas.drawRect(p.x - h, p.y - h, p.x + h, p.y + h, paint);
		paint.setStyle(Paint.Style.STROKE);
	}
}
