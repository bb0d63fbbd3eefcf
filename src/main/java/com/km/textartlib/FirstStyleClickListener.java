/*
 * Selects the first of three exclusive style buttons: sets its flag and clears the other two,
 * highlights it, resets the other two, then applies style 1 and refreshes the preview.
 */
package com.km.textartlib;

import android.view.View;

class FirstStyleClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	FirstStyleClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Tapping the style that is already selected does nothing, so style 1 is not applied
		// twice.
		if (!activity.firstStyleSelected) {
			activity.firstStyleSelected = true;
			activity.secondStyleSelected = false;
			activity.thirdStyleSelected = false;
			// The highlight is a plain color or, if useSelectedColor is off, the style buttons'
			// own background resource.
			if (activity.useSelectedColor)
				activity.firstStyleButton.setBackgroundColor(activity.selectedColor);
			else
				activity.firstStyleButton.setBackgroundResource(activity.selectedStyleBackgroundRes);
			if (activity.useUnselectedColor) {
				activity.secondStyleButton.setBackgroundColor(activity.unselectedColor);
				activity.thirdStyleButton.setBackgroundColor(activity.unselectedColor);
			} else {
				activity.secondStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
				activity.thirdStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
			}
			activity.applyStyle(1);
			activity.updatePreview();
		}
	}
}
