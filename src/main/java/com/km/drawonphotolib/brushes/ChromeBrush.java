/*
 * Paints the path three times on the shared paint, offset up and down, to fake a shaded tube.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A chrome tube: the line with a dark rim below and a white shine above.
 */
public class ChromeBrush extends DrawingObject {

	public ChromeBrush() {
		super(BrushStyle.CHROME);
	}

	@Override
	public void draw(Canvas canvas) {
		float size = Math.max(3, getSize());
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(size);
		// The dark rim is drawn first and shifted down a quarter size, so the colour pass covers
		// all but its lower edge. Example: size 20 gives a 5 px shift and a 4 px shine.
		canvas.save();
		canvas.translate(0, size / 4);
		canvas.drawPath(path, paint);
		canvas.restore();
		paint.setColor(getColor());
		canvas.drawPath(path, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Math.max(1, size / 5));
		// save and restore undo each translate so the next pass is not shifted.
		canvas.save();
		canvas.translate(0, -size / 4);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
