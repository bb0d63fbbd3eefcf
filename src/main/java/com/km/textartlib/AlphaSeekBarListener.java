/*
 * Stores the seek bar's progress as the shadow alpha and re-applies the whole shadow, reusing the
 * stored X offset, Y offset and color, on every progress change.
 */
package com.km.textartlib;

import android.widget.SeekBar;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TextArtLibActivity activity;

	AlphaSeekBarListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.shadowAlpha = progress;
		activity.applyShadow(activity.shadowX, activity.shadowY, activity.shadowAlpha, activity.shadowColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
