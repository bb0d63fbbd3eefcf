/*
 * Runs once after the cover activity's first layout pass. It fits the cover to the measured size
 * of the cover view and then redraws it.
 */
package com.km.palacephotoframes.fbcover;

import android.view.ViewTreeObserver;

class CoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FacebookCoverActivity activity;

	CoverLayoutListener(FacebookCoverActivity facebookcoveractivity) {
		super();
		activity = facebookcoveractivity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed first so that later layout passes, including any caused by the
		// resize, do not call fitCoverToScreen again.
		activity.parentLayout.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		// Measured sizes are only valid after layout, which is why this work happens in the global
		// layout callback.
		int measuredWidth = activity.coverView.getMeasuredWidth();
		int measuredHeight = activity.coverView.getMeasuredHeight();
		activity.fitCoverToScreen(851F, 315F, measuredWidth, measuredHeight);
		activity.coverView.invalidate();
	}
}
