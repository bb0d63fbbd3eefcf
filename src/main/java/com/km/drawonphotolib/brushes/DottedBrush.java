/*
 * Draws the path as a row of round dots.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A dotted line of round dots.
 */
public class DottedBrush extends DrawingObject {

	public DottedBrush() {
		super(BrushStyle.DOTTED);
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Each 0.1 px dash becomes a dot one stroke wide through its round caps. Example: size 10
		// gives dots about 20 px apart.
		paint.setPathEffect(new DashPathEffect(new float[] { 0.1f, getSize() * 2 }, 0));
	}
}
