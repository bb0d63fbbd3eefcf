/*
 * Draws the path as evenly spaced rounded dashes.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A dashed line with short, rounded dashes.
 */
public class DashedBrush extends DrawingObject {

	public DashedBrush() {
		super(BrushStyle.DASHED);
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Round caps add half the stroke width at each end. Example: size 10 turns 15 on and 15
		// off into 25 px dashes with 5 px gaps.
		paint.setPathEffect(new DashPathEffect(new float[] { getSize() * 1.5f, getSize() * 1.5f }, 0));
	}
}
