package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A soft round brush: dabs that fade out to the edge; the angle, when set, widens the fade.
 */
public class SoftBrush extends DrawingObject {

	public SoftBrush() {
		super(BrushStyle.SOFT);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		// The angle is added to the radius: size 20 and angle 5 give 15, solid out to 6, then
		// fading to clear.
		float r = Math.max(2, getSize() / 2f + getAngle());
		// The same RGB at alpha 0, so the fade changes only the alpha.
		int clear = getColor() & 0x00FFFFFF;
		for (PointF p : samples(r / 2)) {
			// A new gradient per dab, because its centre moves.
			paint.setShader(new RadialGradient(p.x, p.y, r, new int[] { getColor(), getColor(), clear },
					new float[] { 0, 0.4f, 1 }, Shader.TileMode.CLAMP));
			canvas.drawCircle(p.x, p.y, r, paint);
		}
		// Clears the shader so later drawing with the shared paint uses plain colour.
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
	}
}
