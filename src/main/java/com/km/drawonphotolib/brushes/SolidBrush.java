package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A solid, fully opaque line with square ends.
 */
public class SolidBrush extends DrawingObject {

	public SolidBrush() {
		super(BrushStyle.SOLID);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// Square caps run half the width past each end, and miter joins keep corners sharp.
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
	}
}
