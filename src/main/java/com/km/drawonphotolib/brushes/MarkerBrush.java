package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A broad, slightly see-through felt marker with square ends.
 */
public class MarkerBrush extends DrawingObject {

	public MarkerBrush() {
		super(BrushStyle.MARKER);
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeCap(Paint.Cap.SQUARE);
		// 1.5 times the size. Square caps extend each end by half that.
		paint.setStrokeWidth(getSize() * 1.5f);
		// Replaces the colour's alpha.
		paint.setAlpha(0xC0);
	}
}
