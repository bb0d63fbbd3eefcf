/*
 * An item click handler with an empty body, so a list given this listener makes no change to the
 * text when an item is tapped.
 */
package com.km.textartlib;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that takes no action
 */
class EmptyItemClickListener implements AdapterView.OnItemClickListener {

	final TextArtLibActivity activity;

	EmptyItemClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
