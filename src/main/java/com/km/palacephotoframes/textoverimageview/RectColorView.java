/*
 * Fills its whole area with one colour, white until setColor changes it and requests a redraw.
 */
package com.km.palacephotoframes.textoverimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RectColorView extends View {

	private int color = Color.WHITE;

	public RectColorView(final Context context) {
		super(context);
	}

	public RectColorView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public RectColorView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The colour is painted before super.onDraw, so anything the base View draws lands on top
		// of it.
		canvas.drawColor(color);
		super.onDraw(canvas);
	}

	public void setColor(final int color) {
		this.color = color;
		invalidate();
	}
}
