package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Shading: the points are joined by see-through lines, darker the nearer they are; the density sets the strongest alpha.
 */
public class ShadedBrush extends DrawingObject {

	public ShadedBrush() {
		super(BrushStyle.SHADED);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(Math.max(1, getSize() / 4f));
		// The density sets the strongest alpha, capped at 255. 0 or less gives 200.
		int alpha = getDensity() > 0 ? Math.min(255, getDensity()) : 200;
		float reach = Math.max(20, getSize() * 4);
		List<PointF> s = samples(3);
		for (int i = 1; i < s.size(); i++)
			for (int j = Math.max(0, i - 20); j < i; j++) {
				PointF a = s.get(i), b = s.get(j);
				double d = Math.hypot(a.x - b.x, a.y - b.y);
				if (d < reach) {
					// Alpha falls off linearly with distance. With size 10 the reach is 40, so
					// points 10 apart get 150 of 200.
					paint.setAlpha((int) (alpha * (1 - d / reach)));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			}
	}
}
