/*
 * Draws the stroke's path three times on the shared paint: a wide blurred halo, a sharp body of
 * the brush size, then a thin white core. For size 8 the halo is 16 wide with an 8 blur, the body
 * 8 wide and the core 2 wide.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A neon tube: a glowing band of its colour round a white core.
 */
public class NeonBrush extends DrawingObject {

	public NeonBrush() {
		super(BrushStyle.NEON);
	}

	@Override
	public void draw(Canvas canvas) {
		float size = Math.max(2, getSize());
		paint.setColor(getColor());
		paint.setStrokeWidth(size * 2);
		paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
		// The blur must be cleared here, or the body and the white core would come out soft too.
		paint.setMaskFilter(null);
		paint.setStrokeWidth(size);
		canvas.drawPath(path, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Math.max(1, size / 4));
		canvas.drawPath(path, paint);
	}
}
