/*
 * Draws a 1-pixel line between every pair of samples closer than reach = max(30, 6·size).
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A spider web: every point is joined to the earlier points near it.
 */
public class WebBrush extends DrawingObject {

	public WebBrush() {
		super(BrushStyle.WEB);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(1);
		float reach = Math.max(30, getSize() * 6);
		List<PointF> s = samples(6);
		// Every earlier sample is tested against every later one, so the work grows with the
		// square of the sample count.
		for (int i = 1; i < s.size(); i++)
			for (int j = 0; j < i; j++) {
				PointF a = s.get(i), b = s.get(j);
				if (Math.hypot(a.x - b.x, a.y - b.y) < reach)
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
	}
}
