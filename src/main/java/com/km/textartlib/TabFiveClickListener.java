/*
 * Switches the editor to its fifth tab: shows the fifth panel and hides the other six, including
 * both extra panels, colors the fifth button's text white and the other four gray, highlights the
 * fifth button and resets the rest, then closes the soft keyboard.
 */
package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class TabFiveClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	TabFiveClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Every panel's visibility is set on each click, so no panel from whatever tab was open
		// before stays on screen.
		activity.tabTwoPanel.setVisibility(View.GONE);
		activity.tabFivePanel.setVisibility(View.VISIBLE);
		activity.tabFourPanel.setVisibility(View.GONE);
		activity.tabThreePanel.setVisibility(View.GONE);
		activity.tabThreeExtraPanel.setVisibility(View.GONE);
		activity.tabOnePanel.setVisibility(View.GONE);
		activity.tabTwoExtraPanel.setVisibility(View.GONE);
		activity.tabFourButton.setTextColor(Color.GRAY);
		activity.tabOneButton.setTextColor(Color.GRAY);
		activity.tabTwoButton.setTextColor(Color.GRAY);
		activity.tabFiveButton.setTextColor(Color.WHITE);
		activity.tabThreeButton.setTextColor(Color.GRAY);
		// The highlight is a plain color when useSelectedColor is set, else selectedBackgroundRes,
		// the tab resource and not the one the style buttons use.
		if (activity.useSelectedColor)
			activity.tabFiveButton.setBackgroundColor(activity.selectedColor);
		else
			activity.tabFiveButton.setBackgroundResource(activity.selectedBackgroundRes);
		if (activity.useUnselectedColor) {
			activity.tabFourButton.setBackgroundColor(activity.unselectedColor);
			activity.tabThreeButton.setBackgroundColor(activity.unselectedColor);
			activity.tabOneButton.setBackgroundColor(activity.unselectedColor);
			activity.tabTwoButton.setBackgroundColor(activity.unselectedColor);
		} else {
			activity.tabFourButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabThreeButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabOneButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabTwoButton.setBackgroundResource(activity.unselectedBackgroundRes);
		}
		// Hides the keyboard through the clicked view's window token with no flags, so it closes
		// if the text field had it open.
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
