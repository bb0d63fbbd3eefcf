/*
 * Selects the second of three exclusive style buttons: sets its flag and clears the other two,
 * highlights it, resets the first and third, then applies style 2 and refreshes the preview.
 */
package com.km.textartlib;

import android.view.View;

class SecondStyleClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	SecondStyleClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A tap on the style that is already selected is ignored, so style 2 is not applied twice.
		if (!activity.secondStyleSelected) {
			activity.firstStyleSelected = false;
			activity.secondStyleSelected = true;
			activity.thirdStyleSelected = false;
			// The highlight is a plain color or, if useSelectedColor is off, the style buttons'
			// own background resource.
			if (activity.useSelectedColor)
				activity.secondStyleButton.setBackgroundColor(activity.selectedColor);
			else
				activity.secondStyleButton.setBackgroundResource(activity.selectedStyleBackgroundRes);
			if (activity.useUnselectedColor) {
				activity.firstStyleButton.setBackgroundColor(activity.unselectedColor);
				activity.thirdStyleButton.setBackgroundColor(activity.unselectedColor);
			} else {
				activity.firstStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
				activity.thirdStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
			}
			activity.applyStyle(2);
			activity.updatePreview();
		}
	}
}
