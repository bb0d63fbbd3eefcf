/*
 * Builds a single zigzag path. Each sample is moved sideways by half the size, alternating left
 * and right, across the local direction of travel. The sample step is size divided by the density,
 * or by 2 when the density is 0 or less, so a higher density gives tighter zigzags.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A zigzag scribble across the stroke; the density sets the zigzags per brush size.
 */
public class ScribbleBrush extends DrawingObject {

	public ScribbleBrush() {
		super(BrushStyle.SCRIBBLE);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(Math.max(1, getSize() / 4f));
		float size = Math.max(4, getSize());
		List<PointF> s = samples(size / (getDensity() > 0 ? getDensity() : 2));
		Path zigzag = new Path();
		for (int i = 0; i < s.size(); i++) {
			// At the first and last sample, the point itself stands in for the missing neighbour,
			// so the direction there is taken from one side only.
			PointF p = s.get(i), q = s.get(Math.min(i + 1, s.size() - 1));
			PointF o = i > 0 ? s.get(i - 1) : p;
			float dx = q.x - o.x, dy = q.y - o.y;
			// The 0.01 floor avoids dividing by zero when the neighbours coincide, for example
			// with a single sample; the offset is then zero.
			float len = Math.max(0.01f, (float) Math.hypot(dx, dy));
			float side = (i % 2 == 0 ? 1 : -1) * size / 2;
			// (−dy, dx)/len is the unit normal. Moving right, even samples go down by size/2 on
			// screen and odd samples go up.
			float x = p.x - dy / len * side, y = p.y + dx / len * side;
			if (i == 0)
				zigzag.moveTo(x, y);
			else
				zigzag.lineTo(x, y);
		}
		canvas.drawPath(zigzag, paint);
	}
}
