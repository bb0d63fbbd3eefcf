package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * An ink flow: the line is thick where the finger moves slowly and thin where it moves fast; the angle, when set, scales the flow.
 */
public class FlowBrush extends DrawingObject {

	public FlowBrush() {
		super(BrushStyle.FLOW);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		// An angle of 0 or less means a flow of 1.
		float flow = getAngle() > 0 ? getAngle() : 1;
		float size = Math.max(2, getSize());
		for (int i = 1; i < points.size(); i++) {
			PointF a = points.get(i - 1), b = points.get(i);
			float speed = (float) Math.hypot(b.x - a.x, b.y - a.y);
			// Speed is the pixel gap between touch points. At size 10 and flow 1, a gap of 0 gives
			// 10 px, 20 gives 5 and 60 gives 2.5. The width is at least 1.
			paint.setStrokeWidth(Math.max(1, size * flow * 20 / (20 + speed)));
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}
}
