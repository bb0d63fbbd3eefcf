package com.km.drawonphotolib.brushes;

import java.util.Random;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Fur: short hairs pushed out from the stroke at every point; the density sets the hairs per point.
 */
public class FurBrush extends DrawingObject {

	public FurBrush() {
		super(BrushStyle.FUR);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(1);
		// A density of 0 or less gives 4 hairs per point, with a point every 2 px.
		int hairs = getDensity() > 0 ? getDensity() : 4;
		float len = Math.max(6, getSize() * 1.5f);
		// Seeded by the point count, so redrawing the same stroke lays the same hairs. The hairs
		// change as the stroke grows.
		Random random = new Random(points.size());
		for (PointF p : samples(2))
			for (int i = 0; i < hairs; i++) {
				double a = random.nextDouble() * Math.PI * 2;
				canvas.drawLine(p.x, p.y, p.x + (float) Math.cos(a) * len, p.y + (float) Math.sin(a) * len, paint);
			}
	}
}
