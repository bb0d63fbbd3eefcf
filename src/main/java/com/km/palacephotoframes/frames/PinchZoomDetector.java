/*
 * Turns two-finger touch events into a cumulative scale factor. The caller passes every
 * MotionEvent of a gesture, in order, to onTouchEvent, which tracks the first and second pointer
 * ids. On each move it compares the finger distance with the previous one, adjusts scale, clamps
 * it at minScale and notifies the listener. The scale carries over between gestures until setScale
 * changes it.
 */
package com.km.palacephotoframes.frames;

import android.view.MotionEvent;

public class PinchZoomDetector {
	private float scale = 1f;
	private ScaleListener listener;

	/**
	 * 마지막 거리
	 */
	private float lastDistance = 0;

	/**
	 * 현재 거리
	 */
	private float currentDistance = 0;

	/**
	 * 크기 s
	 */
	private float scaleStep;

	/**
	 * Lower bound applied after every move; there is no upper bound.
	 */
	private float minScale = 1f;

	/**
	 * 첫번째와 두번째 펴인터 x y 좌표
	 */
	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;

	/**
	 * 포인터 카운트
	 */
	private int pointerCount = 0;

	/**
	 * 포인터 아이디
	 */
	private int firstPointerId;
	private int secondPointerId;

	/**
	 * -1 marks an id as unset, and moves are ignored until both ids are set.
	 */
	public PinchZoomDetector(ScaleListener listener) {
		this.listener = listener;
		firstPointerId = -1;
		secondPointerId = -1;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		pointerCount = ev.getPointerCount();

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				firstPointerId = ev.getPointerId(ev.getActionIndex());
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A third finger also lands here, replacing the second id and restarting the
				// distance baseline.
				secondPointerId = ev.getPointerId(ev.getActionIndex());

				firstX = ev.getX(ev.findPointerIndex(firstPointerId));
				firstY = ev.getY(ev.findPointerIndex(firstPointerId));

				secondX = ev.getX(ev.findPointerIndex(secondPointerId));
				secondY = ev.getY(ev.findPointerIndex(secondPointerId));

				currentDistance = (float) Math.sqrt(Math.pow(Math.abs(firstX - secondX), 2) + Math.pow(Math.abs(firstY - secondY), 2));
				// Seeding lastDistance makes the first move compare against the spread at
				// touch-down.
				lastDistance = currentDistance;

				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (firstPointerId != -1 && secondPointerId != -1 && pointerCount > 1) {
					float firstX, firstY, secondX, secondY;
					firstX = ev.getX(ev.findPointerIndex(firstPointerId));
					firstY = ev.getY(ev.findPointerIndex(firstPointerId));
					secondX = ev.getX(ev.findPointerIndex(secondPointerId));
					secondY = ev.getY(ev.findPointerIndex(secondPointerId));

					currentDistance = (float) Math.sqrt(Math.pow(Math.abs(firstX - secondX), 2) + Math.pow(Math.abs(firstY - secondY), 2));

					// The change is additive, not multiplicative. Distance 200 to 220 gives step
					// 1.1 and adds 0.1, and 220 back to 200 also gives step 1.1 and subtracts 0.1.
					// Equal distances leave scale unchanged, but the listener is still called.
					if (lastDistance < currentDistance) {
						scaleStep = currentDistance / lastDistance;
						scale += (scaleStep - 1);
						lastDistance = currentDistance;
					} else if (lastDistance > currentDistance) {
						scaleStep = lastDistance / currentDistance;
						scale -= (scaleStep - 1);
						lastDistance = currentDistance;
					}

					scale = scale >= minScale ? scale : minScale;

					if (listener != null) {
						listener.onScale(this);
					}
				}
				break;

			}
			// Ending the gesture clears the first id; the second was already cleared when its
			// finger lifted.
			case MotionEvent.ACTION_UP: {
				firstPointerId = -1;
				lastDistance = 0;
				currentDistance = 0;
				break;
			}
			// Always clears the second id; when the finger lifted was the first one, the first id
			// passes to a finger still down.
			case MotionEvent.ACTION_POINTER_UP: {
				if (ev.getPointerId(ev.getActionIndex()) == firstPointerId) {
					firstPointerId = ev.getPointerId(ev.getActionIndex() == 0 ? 1 : 0);
				}
				secondPointerId = -1;
				lastDistance = 0;
				currentDistance = 0;
				break;
			}
		}

		// Always returns true, so a caller that returns this from a touch handler keeps getting
		// the rest of the gesture.
		return true;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public interface ScaleListener {
		public void onScale(PinchZoomDetector detector);
	}

}
