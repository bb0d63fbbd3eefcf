/*
 * Draws the path as long dashes with gaps.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Long dashes with square ends.
 */
public class DashBrush extends DrawingObject {

	public DashBrush() {
		super(BrushStyle.DASH);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// BUTT caps stop the ends growing into the gaps. Example: size 10 gives 30 px dashes and
		// 20 px gaps.
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setPathEffect(new DashPathEffect(new float[] { getSize() * 3, getSize() * 2 }, 0));
	}
}
