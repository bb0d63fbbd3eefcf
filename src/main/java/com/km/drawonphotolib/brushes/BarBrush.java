/*
 * Draws short upright bars at points sampled along the stroke instead of tracing the path.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Upright bars, three brush sizes tall, along the stroke.
 */
public class BarBrush extends DrawingObject {

	public BarBrush() {
		super(BrushStyle.BAR);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		// BUTT caps keep each bar ending exactly 1.5 sizes above and below its point. Example:
		// size 9 gives bars 27 tall and 3 wide, every 9 px.
		paint.setStrokeCap(Paint.Cap.BUTT);
		float size = Math.max(2, getSize());
		paint.setStrokeWidth(Math.max(1, size / 3));
		for (PointF p : samples(size))
			canvas.drawLine(p.x, p.y - size * 1.5f, p.x, p.y + size * 1.5f, paint);
	}
}
