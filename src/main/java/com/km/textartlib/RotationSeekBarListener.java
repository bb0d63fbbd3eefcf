/*
 * Stores the raw progress and a derived angle, then rotates the text on every change.
 */
package com.km.textartlib;

import android.widget.SeekBar;

class RotationSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TextArtLibActivity activity;

	RotationSeekBarListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.rotationProgress = progress;
		// The angle is offset by 360, so progress 360 gives 0 degrees and progress 0 gives -360.
		activity.rotationAngle = progress - 360;
		activity.rotateText(activity.rotationAngle);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
