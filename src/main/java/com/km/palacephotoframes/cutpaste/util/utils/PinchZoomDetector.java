/*
 * Turns two-finger touch events into a running scale factor. The first finger down records one
 * pointer id. A second finger down records another id and seeds the distance between the two
 * fingers. Each move while both ids are held compares the new distance with the last one, nudges
 * scaleFactor up or down, floors it at minScale and calls the listener. Lifting a finger clears
 * the second id and the distances, so a new pair restarts from fresh positions.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.view.MotionEvent;

/**
 * Implementation of Pinch Zoom in View
 * 
 */
public class PinchZoomDetector {
	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;
	private int pointerId1;
	private int pointerId2;
	/**
	 * Starts at 1, meaning no zoom; it changes only through moves or setScaleFactor.
	 */
	private float scaleFactor = 1.0f;
	private float lastDistance = 0;
	private float currentDistance = 0;
	private float scaleDelta;
	/**
	 * Floor applied after each move; no upper bound is applied.
	 */
	private float minScale = 0.3f;
	private int pointerCount = 0;
	private ScaleListener listener;
	

	public interface ScaleListener {
		public void onScale(PinchZoomDetector detector);
	}
/**
 * Constructor
 * @param listener custom scale listener
 */
	public PinchZoomDetector(ScaleListener listener) {
		this.listener = listener;
		// -1 marks an empty slot; moves are ignored until both slots hold ids.
		pointerId1 = -1;
		pointerId2 = -1;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
	/**
	 * set scale factor
	 * @param scaleFactor
	 */
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
	/**
	 * Handles MotionEvent.ACTION_UP.<p>
	 * MotionEvent.ACTION_DOWN.<p>
	 * MotionEvent.ACTION_MOVE.<p>
	 * MotionEvent.ACTION_POINTER_DOWN.<p>
	 * MotionEvent.ACTION_POINTER_UP.
	 * and updates the scale factor from the distance of two pointers.
	 * @param event
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {
		pointerCount = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			pointerId1 = event.getPointerId(event.getActionIndex());
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (pointerId1 != -1 && pointerId2 != -1 && pointerCount > 1) {
				float move1X = event.getX(event.findPointerIndex(pointerId1));
				float move1Y = event.getY(event.findPointerIndex(pointerId1));
				float move2X = event.getX(event.findPointerIndex(pointerId2));
				float move2Y = event.getY(event.findPointerIndex(pointerId2));
				currentDistance = (float) Math.sqrt(Math.pow(
						Math.abs(move1X - move2X), 2)
						+ Math.pow(Math.abs(move1Y - move2Y), 2));
				if (lastDistance < currentDistance) {
					// Growth adds the ratio minus one. For example, a distance going from 100 to
					// 120 gives a delta of 1.2, so a factor of 1.0 becomes 1.2.
					scaleDelta = currentDistance / lastDistance;
					scaleFactor = scaleFactor + (scaleDelta - 1);
					lastDistance = currentDistance;
				} else if (lastDistance > currentDistance) {
					// Shrinking subtracts the inverse ratio minus one. A distance going from 120
					// to 100 gives a delta of 1.2, so 1.2 drops back to 1.0, matching the growth
					// step.
					scaleDelta = lastDistance / currentDistance;
					scaleFactor = scaleFactor - (scaleDelta - 1);
					lastDistance = currentDistance;
				}
				// A factor that fell to 0.1 is raised to 0.3 here.
				scaleFactor = scaleFactor >= minScale ? scaleFactor : minScale;
				if (listener != null) {
					listener.onScale(PinchZoomDetector.this);
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			pointerId1 = -1;
			// Clearing the distances on the last finger up keeps a stale distance out of the next
			// gesture's ratio.
			lastDistance = 0;
			currentDistance = 0;
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			pointerId2 = event.getPointerId(event.getActionIndex());
			firstX = event.getX(event.findPointerIndex(pointerId1));
			firstY = event.getY(event.findPointerIndex(pointerId1));
			secondX = event.getX(event.findPointerIndex(pointerId2));
			secondY = event.getY(event.findPointerIndex(pointerId2));
			// Both distances start at the same spread, so the first move scales relative to where
			// the fingers were when the second landed.
			currentDistance = (float) Math.sqrt(Math.pow(
					Math.abs(firstX - secondX), 2)
					+ Math.pow(Math.abs(firstY - secondY), 2));
			lastDistance = (float) Math.sqrt(Math.pow(
					Math.abs(firstX - secondX), 2)
					+ Math.pow(Math.abs(firstY - secondY), 2));

		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting any finger clears the second id, and a lifted first finger passes the first
			// id to a finger still down; lastDistance 0 forces the next pair to be re-seeded.
			if (event.getPointerId(event.getActionIndex()) == pointerId1) {
				pointerId1 = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
			}
			pointerId2 = -1;
			lastDistance = 0;
			currentDistance = 0;
		}
			break;
		}
		return true;
	}
}
