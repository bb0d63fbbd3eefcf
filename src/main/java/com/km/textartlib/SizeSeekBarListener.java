package com.km.textartlib;

import android.widget.SeekBar;

class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TextArtLibActivity activity;

	SizeSeekBarListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The size is progress divided by ten, so progress 25 gives 2.5.
		activity.sizeValue = progress / 10.0F;
		activity.applySize(activity.sizeValue);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Sets the progress back from the stored size, times ten, so a size of 2.5 sets the bar to 25.
		activity.sizeSeekBar.setProgress(Math.round(activity.sizeValue * 10));
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
