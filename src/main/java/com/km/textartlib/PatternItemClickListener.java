/*
 * Clears any shader on the text paint, stores this row's position as the current pattern, applies
 * it, and refreshes the adapter so the rows redraw.
 */
package com.km.textartlib;

import android.view.View;

class PatternItemClickListener implements View.OnClickListener {

	final TextArtLibActivity.PatternAdapter adapter;
	final int position;

	PatternItemClickListener(TextArtLibActivity.PatternAdapter adapter,
			int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.textView.getPaint().setShader(null);
		adapter.activity.patternIndex = position;
		adapter.activity.applyPattern(adapter.activity.patternIndex);
		adapter.notifyDataSetChanged();
	}
}
