/*
 * Builds a single polyline from the samples, shifting each point's y by sin(2i/size)·size, where
 * size is at least 4. The wave repeats every π·size samples with an amplitude of size; for size
 * 10, that is about every 31 samples, swinging ±10 pixels.
 */
package com.km.drawonphotolib.brushes;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A wavy line that swings across the stroke.
 */
public class WavesBrush extends DrawingObject {

	public WavesBrush() {
		super(BrushStyle.WAVES);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStrokeWidth(Math.max(1, getSize() / 3f));
		float size = Math.max(4, getSize());
		List<PointF> s = samples(1);
		Path wave = new Path();
		for (int i = 0; i < s.size(); i++) {
			// The offset is in y only.
			float y = s.get(i).y + (float) Math.sin(i / size * 2) * size;
			if (i == 0)
				wave.moveTo(s.get(i).x, y);
			else
				wave.lineTo(s.get(i).x, y);
		}
		canvas.drawPath(wave, paint);
	}
}
