/*
 * Draws a path that circles around the stroke as it goes, like a spirograph.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A spirograph line: a pen circling round the stroke as it goes.
 */
public class InspiralBrush extends DrawingObject {

	public InspiralBrush() {
		super(BrushStyle.INSPIRAL);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(Math.max(1, getSize() / 5f));
		float r = Math.max(4, getSize());
		// Samples 1 px apart, so the curl's angle i/3 radians turns once about every 19 px of
		// stroke.
		List<PointF> s = samples(1);
		Path curl = new Path();
		for (int i = 0; i < s.size(); i++) {
			// Each point is pushed out by radius r, a size but at least 4, in the direction of its
			// angle.
			float x = s.get(i).x + (float) Math.cos(i / 3.0) * r;
			float y = s.get(i).y + (float) Math.sin(i / 3.0) * r;
			// The first point starts the path; the rest join it with straight lines.
			if (i == 0)
				curl.moveTo(x, y);
			else
				curl.lineTo(x, y);
		}
		canvas.drawPath(curl, paint);
	}
}
