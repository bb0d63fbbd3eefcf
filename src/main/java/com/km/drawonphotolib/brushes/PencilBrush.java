/*
 * Narrows the stroke to a third of the size, at least 1 pixel. It roughens the path with
 * DiscretePathEffect, using 2-pixel segments moved by up to 1 pixel, and makes the line partly
 * see-through with alpha 0xB0.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A thin grainy pencil line.
 */
public class PencilBrush extends DrawingObject {

	public PencilBrush() {
		super(BrushStyle.PENCIL);
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeWidth(Math.max(1, getSize() / 3f));
		paint.setPathEffect(new DiscretePathEffect(2, 1));
		paint.setAlpha(0xB0);
	}
}
