/*
 * Switches the editor to its first tab: shows the first panel and hides the other six, including
 * both extra panels, gives the first button white text and the others gray, highlights the first
 * button and resets the other four, then hides the soft keyboard.
 */
package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class TabOneClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	TabOneClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Every panel is set on each click, so nothing from the tab open before is left visible.
		activity.tabTwoPanel.setVisibility(View.GONE);
		activity.tabFivePanel.setVisibility(View.GONE);
		activity.tabThreePanel.setVisibility(View.GONE);
		activity.tabFourPanel.setVisibility(View.GONE);
		activity.tabThreeExtraPanel.setVisibility(View.GONE);
		activity.tabOnePanel.setVisibility(View.VISIBLE);
		activity.tabTwoExtraPanel.setVisibility(View.GONE);
		activity.tabOneButton.setTextColor(Color.WHITE);
		activity.tabFourButton.setTextColor(Color.GRAY);
		activity.tabTwoButton.setTextColor(Color.GRAY);
		activity.tabFiveButton.setTextColor(Color.GRAY);
		activity.tabThreeButton.setTextColor(Color.GRAY);
		// With useSelectedColor off the highlight falls back to the tab resource
		// selectedBackgroundRes instead of a plain color.
		if (activity.useSelectedColor)
			activity.tabOneButton.setBackgroundColor(activity.selectedColor);
		else
			activity.tabOneButton.setBackgroundResource(activity.selectedBackgroundRes);
		if (activity.useUnselectedColor) {
			activity.tabFiveButton.setBackgroundColor(activity.unselectedColor);
			activity.tabThreeButton.setBackgroundColor(activity.unselectedColor);
			activity.tabFourButton.setBackgroundColor(activity.unselectedColor);
			activity.tabTwoButton.setBackgroundColor(activity.unselectedColor);
		} else {
			activity.tabFiveButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabThreeButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabFourButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabTwoButton.setBackgroundResource(activity.unselectedBackgroundRes);
		}
		// Hides the soft keyboard using the window token of the clicked view, with flags 0.
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
