package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A fine ink pen: a smooth line half the brush size.
 */
public class PenBrush extends DrawingObject {

	public PenBrush() {
		super(BrushStyle.PEN);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// Never thinner than one pixel, so sizes 0 and 1 still draw.
		paint.setStrokeWidth(Math.max(1, getSize() / 2f));
	}
}
