/*
 * Draws the plain path wide, flat-ended and see-through.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A wide see-through highlighter with flat ends.
 */
public class HighlighterBrush extends DrawingObject {

	public HighlighterBrush() {
		super(BrushStyle.HIGHLIGHTER);
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeCap(Paint.Cap.BUTT);
		// preparePaint runs after base draw set the width, so this doubles it; setAlpha after
		// setColor replaces the colour's own alpha.
		paint.setStrokeWidth(getSize() * 2);
		paint.setAlpha(0x70);
	}
}
