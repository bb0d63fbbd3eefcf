/*
 * Passes the seek bar's value to the edit screen's erase view as the brush stroke width on every
 * change, whether the user moved it or code set it.
 */
package com.km.palacephotoframes.cutpastenew;

import android.widget.SeekBar;

class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

	final EditActivity activity;

	BrushSizeListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// brush size never goes below 5
		activity.eraseView.setStrokeWidth(Math.max(5, progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
