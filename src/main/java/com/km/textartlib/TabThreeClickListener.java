/*
 * Switches the editor to its third tab: shows the third panel together with its extra panel and
 * hides the other five, makes the third button's text white and the others gray, highlights it and
 * resets the other four, then hides the soft keyboard.
 */
package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class TabThreeClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	TabThreeClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.tabTwoPanel.setVisibility(View.GONE);
		activity.tabFivePanel.setVisibility(View.GONE);
		activity.tabThreePanel.setVisibility(View.VISIBLE);
		// Only the third tab shows tabThreeExtraPanel; each of the other four tabs hides it.
		activity.tabThreeExtraPanel.setVisibility(View.VISIBLE);
		activity.tabOnePanel.setVisibility(View.GONE);
		activity.tabTwoExtraPanel.setVisibility(View.GONE);
		activity.tabFourPanel.setVisibility(View.GONE);
		activity.tabOneButton.setTextColor(Color.GRAY);
		activity.tabFourButton.setTextColor(Color.GRAY);
		activity.tabTwoButton.setTextColor(Color.GRAY);
		activity.tabFiveButton.setTextColor(Color.GRAY);
		activity.tabThreeButton.setTextColor(Color.WHITE);
		// The highlight is a plain color or the tab resource selectedBackgroundRes, chosen by
		// useSelectedColor.
		if (activity.useSelectedColor)
			activity.tabThreeButton.setBackgroundColor(activity.selectedColor);
		else
			activity.tabThreeButton.setBackgroundResource(activity.selectedBackgroundRes);
		if (activity.useUnselectedColor) {
			activity.tabFiveButton.setBackgroundColor(activity.unselectedColor);
			activity.tabTwoButton.setBackgroundColor(activity.unselectedColor);
			activity.tabFourButton.setBackgroundColor(activity.unselectedColor);
			activity.tabOneButton.setBackgroundColor(activity.unselectedColor);
		} else {
			activity.tabFiveButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabTwoButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabFourButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabOneButton.setBackgroundResource(activity.unselectedBackgroundRes);
		}
		// Hides the soft keyboard through the clicked view's window token.
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
