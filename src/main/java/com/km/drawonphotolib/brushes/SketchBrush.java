/*
 * Strokes the path at 1 pixel. It then adds faint hatching from each sample back to earlier
 * samples two to eleven steps behind, when they lie closer than reach.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A pencil sketch: the line plus faint strokes to the nearby earlier points.
 */
public class SketchBrush extends DrawingObject {

	public SketchBrush() {
		super(BrushStyle.SKETCH);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(1);
		canvas.drawPath(path, paint);
		// Alpha is set after setColor, because setColor also replaces the alpha.
		paint.setAlpha(0x50);
		float reach = Math.max(20, getSize() * 4);
		List<PointF> s = samples(4);
		for (int i = 0; i < s.size(); i++)
			for (int j = Math.max(0, i - 12); j < i - 1; j++) {
				PointF a = s.get(i), b = s.get(j);
				if (Math.hypot(a.x - b.x, a.y - b.y) < reach)
					canvas.drawLine(a.x + (b.x - a.x) * 0.3f, a.y + (b.y - a.y) * 0.3f, b.x, b.y, paint);
			}
	}
}
