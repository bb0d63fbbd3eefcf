package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class ColorGridClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	ColorGridClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The view id is used as the index, so cell ids must run from 0 in the same order as the
		// cells.
		int i = view.getId();
		// the first cell opens the color picker, the rest map to the color list shifted by one
		if (i == 0) {
			activity.showShadowColorPicker();
		} else {
			// For example, cell 3 uses colorCodes[2].
			activity.shadowColor = Color.parseColor(activity.colorCodes[i - 1]);
			// The shadow color is stored and then the shadow is applied again.
			activity.applyShadow(activity.shadowX, activity.shadowY, activity.shadowAlpha, activity.shadowColor);
		}
	}
}
