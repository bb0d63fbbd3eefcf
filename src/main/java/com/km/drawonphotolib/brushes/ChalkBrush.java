package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A rough chalk line: the path is broken up into a jagged edge.
 */
public class ChalkBrush extends DrawingObject {

	public ChalkBrush() {
		super(BrushStyle.CHALK);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// The path is cut into 3 px pieces, each displaced by up to a third of the size, at least
		// 1.
		paint.setPathEffect(new DiscretePathEffect(3, Math.max(1, getSize() / 3f)));
		// Runs after the colour is set, so this alpha replaces the colour's own.
		paint.setAlpha(0xD0);
	}
}
