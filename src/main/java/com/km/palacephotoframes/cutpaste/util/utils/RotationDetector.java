/*
 * Follows a two-finger gesture from the events passed to onTouchEvent and, on each move while
 * rotating, calls the listener, which reads the turn with getAngle.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.view.MotionEvent;

/**
 * Two-finger rotation: the angle, in degrees, that the line between the fingers has turned since
 * the second finger went down.
 */
public class RotationDetector {
	private final RotationListener listener;
	private float startAngle;
	private float angle;
	private boolean rotating;

	public interface RotationListener {
		public void onRotationChanged(RotationDetector rotationDetector);
	}

	public RotationDetector(RotationListener listener) {
		this.listener = listener;
	}

	public float getAngle() {
		return angle;
	}

	private static float lineAngle(MotionEvent event) {
		// atan2 gives the angle of the line from the first pointer to the second, between -180 and
		// 180 degrees.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a rotation; a third one does not reset the start
			// angle.
			if (event.getPointerCount() == 2) {
				startAngle = lineAngle(event);
				angle = 0;
				rotating = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (rotating && event.getPointerCount() >= 2) {
				angle = lineAngle(event) - startAngle;
				if (listener != null) {
					listener.onRotationChanged(this);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any finger lifting ends the rotation until a second finger goes down again.
			rotating = false;
			break;
		}
		return true;
	}
}
