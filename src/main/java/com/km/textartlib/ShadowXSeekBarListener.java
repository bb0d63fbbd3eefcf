/*
 * Stores the seek bar's progress as the shadow's X offset and re-applies the shadow with the
 * stored Y offset, alpha and color on every progress change.
 */
package com.km.textartlib;

import android.widget.SeekBar;

class ShadowXSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TextArtLibActivity activity;

	ShadowXSeekBarListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.shadowX = progress;
		activity.applyShadow(activity.shadowX, activity.shadowY, activity.shadowAlpha, activity.shadowColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
