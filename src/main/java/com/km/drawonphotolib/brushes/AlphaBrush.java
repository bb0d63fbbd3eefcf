package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A see-through line; the density sets its alpha. The size is in dp of the given context.
 */
public class AlphaBrush extends DrawingObject {

	/**
	 * Pixels per dp, so a size of 10 at density 2 gives a 20 px line.
	 */
	private final float scale;

	public AlphaBrush(Context context) {
		super(BrushStyle.ALPHA);
		scale = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void preparePaint(Paint paint) {
		paint.setStrokeWidth(getSize() * scale);
		// A density of 1 to 255 is the alpha, with anything higher capped at 255. Zero or less
		// gives half alpha, 0x80.
		paint.setAlpha(getDensity() > 0 ? Math.min(255, getDensity()) : 0x80);
	}
}
