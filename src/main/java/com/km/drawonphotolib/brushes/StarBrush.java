/*
 * Fills a five-pointed star at each sample, then sets the paint back to STROKE. The outer radius r
 * is at least 3, and the inner radius is r/2.5; for r = 10, the inner radius is 4.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Five-pointed stars along the stroke.
 */
public class StarBrush extends DrawingObject {

	public StarBrush() {
		super(BrushStyle.STAR);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		float r = Math.max(3, getSize());
		for (PointF p : samples(r * 2)) {
			Path star = new Path();
			for (int i = 0; i < 10; i++) {
				// The ten vertices are 36° apart. Starting at −π/2 puts the first, outer point
				// straight up, because screen y grows downward; even vertices are outer and odd
				// ones inner.
				double a = Math.PI / 5 * i - Math.PI / 2;
				float d = i % 2 == 0 ? r : r / 2.5f;
				float x = p.x + (float) (Math.cos(a) * d), y = p.y + (float) (Math.sin(a) * d);
				if (i == 0)
					star.moveTo(x, y);
				else
					star.lineTo(x, y);
			}
			star.close();
			canvas.drawPath(star, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
	}
}
