package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A solid line inside a wide halo of its colour; the angle, when set, is the halo's radius.
 */
public class GlowBrush extends DrawingObject {

	public GlowBrush() {
		super(BrushStyle.GLOW);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(getSize());
		// An angle of 0 or less uses the size, at least 2, as the halo radius.
		float radius = getAngle() > 0 ? getAngle() : Math.max(2, getSize());
		// OUTER draws only the halo outside the line. The second pass without the filter fills the
		// line itself.
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
		canvas.drawPath(path, paint);
		// Cleared so the solid pass and the next draw are unblurred.
		paint.setMaskFilter(null);
		canvas.drawPath(path, paint);
	}
}
