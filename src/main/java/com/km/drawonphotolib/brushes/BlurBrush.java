/*
 * Draws the plain path through a paint whose edges are blurred.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A line with blurred edges.
 */
public class BlurBrush extends DrawingObject {

	public BlurBrush() {
		super(BrushStyle.BLUR);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// Base draw has already set colour and width; the blur radius is half the size, at least
		// 1, so size 10 blurs by 5 px.
		paint.setMaskFilter(new BlurMaskFilter(Math.max(1, getSize() / 2f), BlurMaskFilter.Blur.NORMAL));
	}
}
