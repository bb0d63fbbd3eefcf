/*
 * Draws a hue/saturation/value picker and edits one shared hsv array from touches. onSizeChanged
 * lays out the three rectangles and builds the hue-bar gradient, updateShaders rebuilds the
 * square's gradient for the current hue, onDraw paints everything plus markers from hsv, and
 * onTouchEvent writes touches back into hsv. getColor and setColor convert between that array and
 * an ARGB int.
 */
package com.km.colorpickerview.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue/saturation/value colour picker: a square of saturation (left to right) and value (top to
 * bottom) for the current hue, a hue bar on the right and the picked colour in a strip below.
 */
public class ColorPicker extends View {

	/**
	 * Hue in degrees from 0 up to but not including 360, then saturation and value from 0 to 1;
	 * starts as fully saturated, full-value red.
	 */
	private final float[] hsv = new float[] { 0f, 1f, 1f };
	private final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF squareRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF colorRect = new RectF();
	/**
	 * Which area the current gesture edits: 0 none, 1 the square, 2 the hue bar; chosen on
	 * ACTION_DOWN and kept until ACTION_UP.
	 */
	private int tracking;
	private float density;

	public ColorPicker(Context context) {
		this(context, null);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(2 * density);
		markerPaint.setColor(Color.WHITE);
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	/**
	 * The square's saturation gradient depends on the hue, so its shader must be rebuilt after
	 * every hue change.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		updateShaders();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 280 by 260 dp but lets resolveSize honour an exact or at-most size from the
		// parent.
		int width = resolveSize((int) (280 * density), widthMeasureSpec);
		int height = resolveSize((int) (260 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float gap = 8 * density;
		float hueWidth = 30 * density;
		float colorHeight = 36 * density;
		// Example at density 1, 280 by 260: square (8,8,234,208), hue bar (242,8,272,208), colour
		// strip (8,216,272,252).
		squareRect.set(gap, gap, w - hueWidth - 2 * gap, h - colorHeight - 2 * gap);
		hueRect.set(w - hueWidth - gap, gap, w - gap, h - colorHeight - 2 * gap);
		colorRect.set(gap, h - colorHeight - gap, w - gap, h - gap);
		// Seven stops for hues 360, 300, … 0 from top to bottom, so hue grows upward, matching the
		// marker and touch maths.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { 360f - i * 60f, 1f, 1f });
		}
		huePaint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null,
				Shader.TileMode.CLAMP));
		updateShaders();
	}

	private void updateShaders() {
		// Before the first layout the rectangle is empty and there is nothing to size the gradient
		// to; onSizeChanged calls this again once sizes are known.
		if (squareRect.isEmpty())
			return;
		Shader value = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.WHITE,
				Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE,
				Color.HSVToColor(new float[] { hsv[0], 1f, 1f }), Shader.TileMode.CLAMP);
		// Multiplying white-to-black by white-to-hue gives white at top left, the pure hue at top
		// right and black along the bottom.
		squarePaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(squareRect, squarePaint);
		canvas.drawRect(hueRect, huePaint);
		colorPaint.setColor(getColor());
		canvas.drawRect(colorRect, colorPaint);
		// Saturation maps left to right and value bottom to top, the inverse of the touch mapping
		// below.
		float x = squareRect.left + hsv[1] * squareRect.width();
		float y = squareRect.top + (1f - hsv[2]) * squareRect.height();
		canvas.drawCircle(x, y, 6 * density, markerPaint);
		float hueY = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
		canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density,
				markerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The hue bar is tested first; a gesture that starts outside both areas is not tracked.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (hueRect.contains(x, y))
				tracking = 2;
			else if (squareRect.contains(x, y))
				tracking = 1;
			else
				tracking = 0;
		}
		if (tracking == 1) {
			hsv[1] = clamp((x - squareRect.left) / squareRect.width());
			hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
		} else if (tracking == 2) {
			// Example: a touch a quarter of the way down the bar gives 360 × (1 − 0.25) = 270
			// degrees.
			hsv[0] = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
			// The very top maps to 360, which wraps to 0 so the hue stays below 360.
			if (hsv[0] >= 360f)
				hsv[0] = 0f;
			updateShaders();
		} else {
			// Returning false on ACTION_DOWN means the view receives no further events of that
			// gesture.
			return false;
		}
		// MOVE events outside the area still update, since the fractions above are clamped to
		// 0..1.
		if (event.getAction() == MotionEvent.ACTION_UP)
			tracking = 0;
		invalidate();
		return true;
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}
}
