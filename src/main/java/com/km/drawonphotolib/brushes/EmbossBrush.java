/*
 * Draws the plain path with an emboss mask that makes it look raised.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A raised line, lit from the top left.
 */
public class EmbossBrush extends DrawingObject {

	public EmbossBrush() {
		super(BrushStyle.EMBOSS);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// Light comes from the top left and toward the viewer, with ambient 0.5 and specular 8;
		// bevel blur is a third of the size, at least 1.
		paint.setMaskFilter(new EmbossMaskFilter(new float[] { -1, -1, 1 }, 0.5f, 8, Math.max(1, getSize() / 3f)));
	}
}
