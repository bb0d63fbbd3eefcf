package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A line that casts a grey shadow below and to the right.
 */
public class ShadowBrush extends DrawingObject {

	public ShadowBrush() {
		super(BrushStyle.SHADOW);
	}

	@Override
	protected void preparePaint(Paint paint) {
		float d = Math.max(2, getSize() / 2f);
		// Blur and offset are both half the size, down and to the right, in black at alpha 0x99.
		paint.setShadowLayer(d, d, d, 0x99000000);
	}
}
