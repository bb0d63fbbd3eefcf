package com.km.drawonphotolib.brushes;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * One free-hand stroke. A view sets its colour, size and brush values, feeds it the touch events
 * of one stroke and draws it on its canvas. The base class draws the stroke as a plain path;
 * each brush changes the paint or draws the stroke's points in its own way.
 */
public class DrawingObject {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Path path = new Path();
	/** The touch points of the stroke, in order. */
	protected final List<PointF> points = new ArrayList<PointF>();
	private final int style;
	/**
	 * Defaults to opaque black at size 10.
	 */
	private int color = 0xFF000000;
	private float size = 10;
	private float angle;
	private int density;
	private float lastX, lastY;

	protected DrawingObject(int style) {
		this.style = style;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** The brush type, one of the brushstyles.BrushStyle numbers. */
	public int getStyle() {
		return style;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getSize() {
		// Truncated, so 2.7 reads as 2.
		return (int) size;
	}

	/** First brush value: the nib angle, glow or softness of the brushes that use it. */
	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	/** Second brush value: how many marks, bristles or strands the brushes that use it lay. */
	public void setDensity(int density) {
		this.density = density;
	}

	public int getDensity() {
		return density;
	}

	public void setStrokeCap(Paint.Cap cap) {
		paint.setStrokeCap(cap);
	}

	/** Adds one touch event of the stroke. */
	public void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN must come first. Until then lastX and lastY are 0, and a move would
			// curve from the origin.
			path.moveTo(x, y);
			points.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves through the midpoints between touch points, with the previous point as
			// control, to smooth the line.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			points.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			points.add(new PointF(x, y));
			break;
		}
		// Other actions add no point but still move lastX and lastY.
		lastX = x;
		lastY = y;
	}

	public void draw(Canvas canvas) {
		paint.setColor(color);
		paint.setStrokeWidth(size);
		// Brush effects run after the colour and width are set, so a brush's alpha or width
		// replaces them.
		preparePaint(paint);
		canvas.drawPath(path, paint);
	}

	/** Lets a brush set its effect on the paint before the path is drawn. */
	protected void preparePaint(Paint paint) {
	}

	/** Points along the stroke, one every spacing pixels. */
	protected List<PointF> samples(float spacing) {
		List<PointF> out = new ArrayList<PointF>();
		if (points.isEmpty())
			return out;
		// Spacing below 1 is raised to 1.
		spacing = Math.max(1, spacing);
		PointF prev = points.get(0);
		out.add(prev);
		// The distance still owed carries across segments so marks stay evenly spaced along the
		// whole stroke. For points (0,0), (5,0), (12,0) at spacing 4, this gives (0,0), (4,0),
		// (8,0), (12,0).
		float left = spacing;
		for (int i = 1; i < points.size(); i++) {
			PointF p = points.get(i);
			float dx = p.x - prev.x, dy = p.y - prev.y;
			float len = (float) Math.hypot(dx, dy);
			float at = left;
			// A zero-length segment skips this loop, since at is at least 1, so len is never a
			// divisor.
			while (at <= len) {
				out.add(new PointF(prev.x + dx * at / len, prev.y + dy * at / len));
				at += spacing;
			}
			left = at - len;
			prev = p;
		}
		return out;
	}
}
