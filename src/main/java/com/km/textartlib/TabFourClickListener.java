/*
 * Switches the editor to its fourth tab: shows the fourth panel and hides the other six, including
 * both extra panels, makes the fourth button's text white and the rest gray, gives the fourth
 * button the highlight and the others the plain background, then hides the keyboard.
 */
package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class TabFourClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	TabFourClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// All seven panels are set on each click, so the result does not depend on which tab was
		// open before.
		activity.tabFourPanel.setVisibility(View.VISIBLE);
		activity.tabTwoPanel.setVisibility(View.GONE);
		activity.tabFivePanel.setVisibility(View.GONE);
		activity.tabThreePanel.setVisibility(View.GONE);
		activity.tabThreeExtraPanel.setVisibility(View.GONE);
		activity.tabOnePanel.setVisibility(View.GONE);
		activity.tabTwoExtraPanel.setVisibility(View.GONE);
		activity.tabOneButton.setTextColor(Color.GRAY);
		activity.tabFourButton.setTextColor(Color.WHITE);
		activity.tabTwoButton.setTextColor(Color.GRAY);
		activity.tabFiveButton.setTextColor(Color.GRAY);
		activity.tabThreeButton.setTextColor(Color.GRAY);

		// The highlight is either selectedColor or the tab resource selectedBackgroundRes, per the
		// activity's useSelectedColor flag.
		if (activity.useSelectedColor)
			activity.tabFourButton.setBackgroundColor(activity.selectedColor);
		else
			activity.tabFourButton.setBackgroundResource(activity.selectedBackgroundRes);

		if (activity.useUnselectedColor) {
			activity.tabFiveButton.setBackgroundColor(activity.unselectedColor);
			activity.tabTwoButton.setBackgroundColor(activity.unselectedColor);
			activity.tabThreeButton.setBackgroundColor(activity.unselectedColor);
			activity.tabOneButton.setBackgroundColor(activity.unselectedColor);
		} else {
			activity.tabFiveButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabTwoButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabThreeButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabOneButton.setBackgroundResource(activity.unselectedBackgroundRes);
		}
		// Closing the keyboard through the clicked view's window token keeps it from covering the
		// tab's controls.
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
