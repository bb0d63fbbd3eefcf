/*
 * Draws straight segments between the raw touch points.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A thin line that joins the touch points straight, without smoothing.
 */
public class LineBrush extends DrawingObject {

	public LineBrush() {
		super(BrushStyle.LINE);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(Math.max(1, getSize() / 2f));
		// Uses points rather than the smoothed path, so corners stay sharp; fewer than two points
		// draws nothing. Example: size 10 gives 5 px lines.
		for (int i = 1; i < points.size(); i++) {
			PointF a = points.get(i - 1), b = points.get(i);
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}
}
