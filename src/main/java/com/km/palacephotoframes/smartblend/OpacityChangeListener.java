/*
 * Passes each seek bar position straight to the blended photo as its alpha and redraws the view;
 * the start and end of a drag do nothing.
 */
package com.km.palacephotoframes.smartblend;

import android.widget.SeekBar;

/**
 * The opacity bar (0-255) sets the opacity of the blended photo.
 */
public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {

	private StickerActivity activity;

	public OpacityChangeListener(StickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// With no overlay photo set, moving the bar changes nothing and nothing is redrawn.
		if (activity.photoOverlay != null) {
			activity.photoOverlay.setOpacity(progress);
			// setOpacity only changes the photo's paint, so the view must be redrawn to show the
			// new opacity.
			activity.stickerView.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
