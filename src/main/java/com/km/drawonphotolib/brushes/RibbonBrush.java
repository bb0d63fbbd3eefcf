/*
 * Draws one 1.5-pixel polyline per strand, each following the samples. Each strand is pushed up or
 * down by a sine of the sample index, with its phase shifted by k·π/strands so the strands cross
 * and twist. A density of 0 or less falls back to 5 strands.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Several fine parallel strands that twist like a ribbon; the density sets the strands.
 */
public class RibbonBrush extends DrawingObject {

	public RibbonBrush() {
		super(BrushStyle.RIBBON);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(1.5f);
		int strands = getDensity() > 0 ? getDensity() : 5;
		float size = Math.max(4, getSize());
		List<PointF> s = samples(2);
		for (int k = 0; k < strands; k++) {
			Path strand = new Path();
			for (int i = 0; i < s.size(); i++) {
				// The offset is in y only, and its amplitude is at least 4. For example, with 5
				// strands, size 10, k = 1 and i = 0, the offset is sin(π/5)·10 ≈ 5.9 pixels.
				float off = (float) Math.sin(i / 12.0 + k * Math.PI / strands) * size;
				if (i == 0)
					strand.moveTo(s.get(i).x, s.get(i).y + off);
				else
					strand.lineTo(s.get(i).x, s.get(i).y + off);
			}
			canvas.drawPath(strand, paint);
		}
	}
}
