/*
 * Fills a triangle of radius r = max(3, size) at each sample. The triangle's tip points along the
 * direction from the previous sample to the next. The paint is set back to STROKE afterwards.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Triangles stamped along the stroke, pointing the way it goes.
 */
public class StampBrush extends DrawingObject {

	public StampBrush() {
		super(BrushStyle.STAMP);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		float r = Math.max(3, getSize());
		List<PointF> s = samples(r * 2);
		for (int i = 0; i < s.size(); i++) {
			// The end samples use themselves as their missing neighbour. A lone sample gives
			// atan2(0, 0) = 0, so it points right.
			PointF p = s.get(i), q = s.get(Math.min(i + 1, s.size() - 1)), o = s.get(Math.max(i - 1, 0));
			double a = Math.atan2(q.y - o.y, q.x - o.x);
			Path t = new Path();
			t.moveTo(p.x + (float) Math.cos(a) * r, p.y + (float) Math.sin(a) * r);
			// The base corners sit 2.4 radians to either side of the tip, about 137.5°. This makes
			// a narrow isosceles triangle rather than an equilateral one.
			t.lineTo(p.x + (float) Math.cos(a + 2.4) * r, p.y + (float) Math.sin(a + 2.4) * r);
			t.lineTo(p.x + (float) Math.cos(a - 2.4) * r, p.y + (float) Math.sin(a - 2.4) * r);
			t.close();
			canvas.drawPath(t, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
