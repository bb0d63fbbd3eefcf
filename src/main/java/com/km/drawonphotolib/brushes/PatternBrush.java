/*
 * Stamps a diamond along the path instead of stroking it. The half-diagonal h is at least 2. A new
 * diamond starts every 2.5h, and ROTATE turns each one with the path. For size 10, h is 5, so
 * 10-pixel diamonds repeat every 12.5 pixels, leaving 2.5-pixel gaps.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A chain of small diamonds stamped along the path.
 */
public class PatternBrush extends DrawingObject {

	public PatternBrush() {
		super(BrushStyle.PATTERN);
	}

	@Override
	protected void preparePaint(Paint paint) {
		float h = Math.max(2, getSize() / 2f);
		Path diamond = new Path();
		diamond.moveTo(-h, 0);
		diamond.lineTo(0, -h);
		diamond.lineTo(h, 0);
		diamond.lineTo(0, h);
		diamond.close();
		paint.setPathEffect(new PathDashPathEffect(diamond, h * 2.5f, 0, PathDashPathEffect.Style.ROTATE));
	}
}
