/*
 * Switches the editor to its second tab: shows the second panel with its extra panel and hides the
 * other five, gives the second button white text and the rest gray, highlights the second button
 * and resets the other four, then hides the soft keyboard.
 */
package com.km.textartlib;

import android.graphics.Color;
import android.view.View;

class TabTwoClickListener implements View.OnClickListener {

	final TextArtLibActivity activity;

	TabTwoClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.tabTwoPanel.setVisibility(View.VISIBLE);
		activity.tabFivePanel.setVisibility(View.GONE);
		activity.tabOnePanel.setVisibility(View.GONE);
		// Only the second tab shows tabTwoExtraPanel; each of the other four tabs sets it to GONE.
		activity.tabTwoExtraPanel.setVisibility(View.VISIBLE);
		activity.tabThreePanel.setVisibility(View.GONE);
		activity.tabFourPanel.setVisibility(View.GONE);
		activity.tabThreeExtraPanel.setVisibility(View.GONE);
		activity.tabOneButton.setTextColor(Color.GRAY);
		activity.tabTwoButton.setTextColor(Color.WHITE);
		activity.tabFourButton.setTextColor(Color.GRAY);
		activity.tabFiveButton.setTextColor(Color.GRAY);
		activity.tabThreeButton.setTextColor(Color.GRAY);

		// The highlight is selectedColor when useSelectedColor is set, otherwise the tab resource
		// selectedBackgroundRes.
		if (activity.useSelectedColor)
			activity.tabTwoButton.setBackgroundColor(activity.selectedColor);
		else
			activity.tabTwoButton.setBackgroundResource(activity.selectedBackgroundRes);

		if (activity.useUnselectedColor) {
			activity.tabFiveButton.setBackgroundColor(activity.unselectedColor);
			activity.tabThreeButton.setBackgroundColor(activity.unselectedColor);
			activity.tabFourButton.setBackgroundColor(activity.unselectedColor);
			activity.tabOneButton.setBackgroundColor(activity.unselectedColor);
		} else {
			activity.tabFiveButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabThreeButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabFourButton.setBackgroundResource(activity.unselectedBackgroundRes);
			activity.tabOneButton.setBackgroundResource(activity.unselectedBackgroundRes);
		}
		// Hides the soft keyboard through the clicked view's window token, so it closes if it was
		// open.
		activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
