/*
 * Draws a 1 px cross at points sampled along the stroke, cutting each arm at the given bounds.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A grating of crossed lines over the stroke, kept inside the view's width and height.
 */
public class GratingBrush extends DrawingObject {

	/**
	 * The limits each cross is cut to; the dialog passes the screen's pixel width and height.
	 */
	private final int width, height;

	public GratingBrush(int width, int height) {
		super(BrushStyle.GRATING);
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(1);
		float size = Math.max(4, getSize());
		// Samples half a size apart with arms a size long make neighbouring crosses overlap.
		// Example: size 10 gives 20 px crosses every 5 px.
		for (PointF p : samples(size / 2)) {
			// Arm ends are clamped to 0 and to width or height, so no line reaches past the
			// bounds.
			canvas.drawLine(Math.max(0, p.x - size), p.y, Math.min(width, p.x + size), p.y, paint);
			canvas.drawLine(p.x, Math.max(0, p.y - size), p.x, Math.min(height, p.y + size), paint);
		}
	}
}
