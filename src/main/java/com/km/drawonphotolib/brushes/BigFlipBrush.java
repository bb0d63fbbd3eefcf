package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A broad line drawn twice: as it goes and flipped upside down about where it began.
 */
public class BigFlipBrush extends DrawingObject {

	public BigFlipBrush() {
		super(BrushStyle.BIG_FLIP);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		// The line is twice the brush size.
		paint.setStrokeWidth(getSize() * 2);
		canvas.drawPath(path, paint);
		// Without a first point there is no axis to flip about.
		if (points.isEmpty())
			return;
		canvas.save();
		// Mirrors vertically about the horizontal line through the stroke's first point.
		canvas.scale(1, -1, points.get(0).x, points.get(0).y);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
