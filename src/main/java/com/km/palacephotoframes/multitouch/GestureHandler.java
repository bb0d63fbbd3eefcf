package com.km.palacephotoframes.multitouch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

/**
 * Turns a view's touch events into drags, pinches and turns of the item under the fingers, and
 * into taps. The view finds, describes, moves and raises its items through TouchTarget.
 */
public class GestureHandler {

	/** A finger that travels further than this, in pixels, drags instead of tapping. */
	private static final float TAP_SLOP = 20;
	/** Fingers closer together than this give too unsteady a span to scale or turn by. */
	private static final float MIN_SPAN = 30;

	private TouchTarget target;
	private TouchPoint point = new TouchPoint();
	private Object item;
	private OverlayRenderer start = new OverlayRenderer();
	private OverlayRenderer next = new OverlayRenderer();
	private float startX, startY, startDx, startDy;
	private float downX, downY;
	private long downTime;
	private boolean moved;

	public GestureHandler(TouchTarget target) {
		this.target = target;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// On POINTER_UP the lifting finger is still in the event; its index is left out so centre
		// and span use only fingers staying down.
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		// down is false only for UP and CANCEL.
		point.read(event, lifted, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			item = target.findItemAt(point);
			// Called even when nothing is under the fingers, so the target hears of an empty grab.
			target.bringToFront(item, point);
			downX = point.getX();
			downY = point.getY();
			downTime = event.getEventTime();
			moved = false;
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// More than one finger is never a tap; the gesture restarts from the fingers now down.
			moved = true;
			// Re-anchoring on the new finger set keeps the item from jumping when a finger joins
			// or leaves.
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(point.getX() - downX, point.getY() - downY) > TAP_SLOP)
				moved = true;
			// With nothing grabbed, a move only counts toward ending the tap.
			if (item != null)
				drag();
			break;
		case MotionEvent.ACTION_UP:
			// A tap needs one finger throughout, no travel past TAP_SLOP and release before the
			// long-press timeout.
			if (!moved && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout())
				target.notifyTap(item, point);
			item = null;
			target.bringToFront(null, point);
			break;
		case MotionEvent.ACTION_CANCEL:
			item = null;
			target.bringToFront(null, point);
			break;
		}
		return true;
	}

	/** Takes the item's place and the fingers' place as the start of the gesture. */
	private void anchor() {
		if (item == null)
			return;
		target.describeItem(item, start);
		startX = point.getX();
		startY = point.getY();
		// One finger gives no span; drag then leaves scale and turn alone, since startSpan is 0.
		startDx = point.getPointCount() > 1 ? point.xs[1] - point.xs[0] : 0;
		startDy = point.getPointCount() > 1 ? point.ys[1] - point.ys[0] : 0;
	}

	/**
	 * The item keeps its place relative to the fingers: it follows their centre, grows with their
	 * span and turns with the line between them (angles are in turns, 1 = 360 degrees).
	 */
	private void drag() {
		float f = 1, fx = 1, fy = 1, turn = 0;
		float startSpan = (float) Math.hypot(startDx, startDy);
		if (point.getPointCount() > 1 && startSpan > MIN_SPAN) {
			float dx = point.xs[1] - point.xs[0];
			float dy = point.ys[1] - point.ys[0];
			// Example: fingers that started 100 px apart and are now 150 apart give f = 1.5.
			f = (float) Math.hypot(dx, dy) / startSpan;
			// An axis scales only if the fingers started far enough apart along it; otherwise it
			// keeps 1.
			if (Math.abs(startDx) > MIN_SPAN)
				fx = Math.abs(dx / startDx);
			if (Math.abs(startDy) > MIN_SPAN)
				fy = Math.abs(dy / startDy);
			// Example: fingers turning from a horizontal line to a vertical one give turn 0.25.
			turn = (float) ((Math.atan2(dy, dx) - Math.atan2(startDy, startDx)) / (2 * Math.PI));
		}
		// Per-axis factors only for items that keep a per-axis scale; otherwise the even span
		// factor, or none.
		float kx = start.hasScaleXY() ? fx : start.hasScale() ? f : 1;
		float ky = start.hasScaleXY() ? fy : start.hasScale() ? f : 1;
		double a = start.hasAngle() ? turn * 2 * Math.PI : 0;
		// The item's offset from the starting centre of the fingers is scaled and turned like the
		// fingers, then added to their centre now.
		float ox = (start.getX() - startX) * kx;
		float oy = (start.getY() - startY) * ky;
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		next.set(point.getX() + ox * cos - oy * sin, point.getY() + ox * sin + oy * cos,
				start.hasScale(), start.getScale() * f, start.hasScaleXY(), start.getScaleX() * fx,
				start.getScaleY() * fy, start.hasAngle(), start.getAngle() + (start.hasAngle() ? turn : 0));
		// A refused transform leaves the anchor as it was, so later moves still measure from it.
		target.transformItem(item, next, point);
	}

	/**
	 * The fingers of one touch event.
	 */
	public static class TouchPoint {
		private static final int MAX_POINTS = 10;
		private float[] xs = new float[MAX_POINTS];
		private float[] ys = new float[MAX_POINTS];
		private float[] sizes = new float[MAX_POINTS];
		private int count;
		private boolean down;

		/** Copies another touch point. */
		public void set(TouchPoint other) {
			count = other.count;
			down = other.down;
			// Whole arrays are copied; only the first count entries belong to the copied event.
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.sizes, 0, sizes, 0, MAX_POINTS);
		}

		/** Reads the event's fingers, leaving out the one at index lifted (-1 for none). */
		void read(MotionEvent event, int lifted, boolean down) {
			this.down = down;
			count = 0;
			// At most MAX_POINTS fingers are kept; extra fingers are dropped.
			for (int i = 0; i < event.getPointerCount() && count < MAX_POINTS; i++) {
				if (i == lifted)
					continue;
				xs[count] = event.getX(i);
				ys[count] = event.getY(i);
				sizes[count] = event.getSize(i);
				count++;
			}
		}

		/** True while a finger is on the screen. */
		public boolean isDown() {
			return down;
		}

		/**
		 * Only the first getPointCount() entries are current; later ones hold earlier events'
		 * values.
		 */
		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getSizes() {
			return sizes;
		}

		public int getPointCount() {
			return count;
		}

		/** The centre of the fingers, x. */
		public float getX() {
			float sum = 0;
			for (int i = 0; i < count; i++)
				sum += xs[i];
			// No fingers gives a centre of 0.
			return count == 0 ? 0 : sum / count;
		}

		/** The centre of the fingers, y. */
		public float getY() {
			float sum = 0;
			for (int i = 0; i < count; i++)
				sum += ys[i];
			return count == 0 ? 0 : sum / count;
		}
	}

	/**
	 * What a view does for the gesture handler.
	 */
	public interface TouchTarget {
		/** The item under the fingers, or null. */
		Object findItemAt(TouchPoint p);

		/** Puts the item's current centre, scale and angle into r (with r.set). */
		void describeItem(Object obj, OverlayRenderer r);

		/** Gives the item the centre, scale and angle in r; false if it refused them. */
		boolean transformItem(Object obj, OverlayRenderer r, TouchPoint p);

		/** A short tap without moving, on obj (null on empty space). */
		void notifyTap(Object obj, TouchPoint p);

		/** obj was grabbed (null when the fingers let go). */
		void bringToFront(Object obj, TouchPoint p);
	}
}
