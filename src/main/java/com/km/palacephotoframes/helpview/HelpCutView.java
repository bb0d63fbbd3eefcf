/*
 * Animates a demo of tracing round an oval subject. The view posts itself every STEP_DELAY ms, and
 * each run advances step, which sets how many points of a padded ellipse are drawn as a yellow
 * line with a finger circle at its newest point. After STEPS runs it closes the outline and gives
 * its bounds, path and points to the listener. Nothing moves until startAnimation is called;
 * pauseAnimation stops further steps and resetAnimation also rewinds to step 0.
 */
package com.km.palacephotoframes.helpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The cut help: a finger traces round a subject step by step; when the outline is closed the
 * listener gets its bounds, outline and points, as a real cut would give them.
 */
public class HelpCutView extends View implements Runnable {

	public interface OnActionListener {
		public void onActionFinished(RectF bounds, Path path, List<Point> points);
	}

	/**
	 * The full turn is split into this many steps, so at STEP_DELAY ms a step the outline closes
	 * after about 2.4 s.
	 */
	private static final int STEPS = 60;
	private static final long STEP_DELAY = 40;

	private OnActionListener listener;
	private int step;
	private boolean running;
	private final Paint subjectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HelpCutView(Context context) {
		super(context);
		init();
	}

	public HelpCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		subjectPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
		tracePaint.setColor(Color.YELLOW);
		tracePaint.setStyle(Paint.Style.STROKE);
		tracePaint.setStrokeWidth(6);
		fingerPaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	private RectF subjectRect() {
		float w = getWidth(), h = getHeight();
		return new RectF(w * 0.3f, h * 0.25f, w * 0.7f, h * 0.75f);
	}

	/**
	 * Index i sits at angle 2π·i/STEPS on an ellipse 12 px outside the subject. For example, on a
	 * 400×800 view the subject spans x 120..280, so rx = 92, and index 0 lies at (292, 400).
	 */
	private Point pointAt(int index) {
		RectF r = subjectRect();
		double angle = 2 * Math.PI * index / STEPS;
		float rx = r.width() / 2 + 12, ry = r.height() / 2 + 12;
		return new Point((int) (r.centerX() + rx * Math.cos(angle)), (int) (r.centerY() + ry * Math.sin(angle)));
	}

	private Path tracedPath(List<Point> points) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0) {
				path.moveTo(points.get(i).x, points.get(i).y);
			} else {
				path.lineTo(points.get(i).x, points.get(i).y);
			}
		}
		return path;
	}

	private List<Point> tracedPoints() {
		List<Point> points = new ArrayList<Point>();
		// The bound is inclusive, so step 0 already yields one point and onDraw always has a last
		// point for the finger; at step STEPS the last point repeats the first.
		for (int i = 0; i <= step; i++) {
			points.add(pointAt(i));
		}
		return points;
	}

	public void startAnimation() {
		running = true;
		// Removing any queued run first stops a repeated start from stepping twice per delay.
		removeCallbacks(this);
		postDelayed(this, STEP_DELAY);
	}

	public void pauseAnimation() {
		running = false;
		removeCallbacks(this);
	}

	public void resetAnimation() {
		pauseAnimation();
		step = 0;
		invalidate();
	}

	@Override
	public void run() {
		// A run that was already queued when the animation paused does nothing.
		if (!running) {
			return;
		}
		step++;
		invalidate();
		if (step < STEPS) {
			postDelayed(this, STEP_DELAY);
		} else {
			running = false;
			List<Point> points = tracedPoints();
			Path path = tracedPath(points);
			path.close();
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			if (listener != null) {
				listener.onActionFinished(bounds, path, points);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0x81, 0xd4, 0xfa));
		canvas.drawOval(subjectRect(), subjectPaint);
		List<Point> points = tracedPoints();
		canvas.drawPath(tracedPath(points), tracePaint);
		Point finger = points.get(points.size() - 1);
		canvas.drawCircle(finger.x, finger.y, 18, fingerPaint);
	}
}
