package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A flat nib held at a fixed angle (45 degrees unless the angle is set), so the line is thick or thin with the direction.
 */
public class CalligraphyBrush extends DrawingObject {

	public CalligraphyBrush() {
		super(BrushStyle.CALLIGRAPHY);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(2);
		// An angle of 0 means 45 degrees, so an exact 0 cannot be chosen.
		double a = Math.toRadians(getAngle() != 0 ? getAngle() : 45);
		// For size 10: a 10 px nib, dx and dy about 3.54. One nib segment is drawn every pixel
		// along the stroke.
		float half = Math.max(2, getSize()) / 2;
		float dx = (float) Math.cos(a) * half, dy = (float) Math.sin(a) * half;
		for (PointF p : samples(1))
			canvas.drawLine(p.x - dx, p.y - dy, p.x + dx, p.y + dy, paint);
	}
}
