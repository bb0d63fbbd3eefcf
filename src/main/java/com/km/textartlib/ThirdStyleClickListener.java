/*
 * Selects the third of three exclusive style buttons: sets its flag and clears the other two,
 * highlights it, resets the first and second, then applies style 3 and refreshes the preview.
 */
package com.km.textartlib;

import android.view.View;

class ThirdStyleClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	ThirdStyleClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Nothing happens when the third style is already selected, so style 3 is not applied
		// twice.
		if (!activity.thirdStyleSelected) {
			activity.firstStyleSelected = false;
			activity.secondStyleSelected = false;
			activity.thirdStyleSelected = true;
			// The highlight is a plain color or, if useSelectedColor is off, the style buttons'
			// own background resource.
			if (activity.useSelectedColor)
				activity.thirdStyleButton.setBackgroundColor(activity.selectedColor);
			else
				activity.thirdStyleButton.setBackgroundResource(activity.selectedStyleBackgroundRes);
			if (activity.useUnselectedColor) {
				activity.firstStyleButton.setBackgroundColor(activity.unselectedColor);
				activity.secondStyleButton.setBackgroundColor(activity.unselectedColor);
			} else {
				activity.firstStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
				activity.secondStyleButton.setBackgroundResource(activity.unselectedBackgroundRes);
			}
			activity.applyStyle(3);
			activity.updatePreview();
		}
	}
}
