/*
 * Applies the font for one list row: it looks up the font file by name, loads a Typeface and sets
 * it on the text, then marks only this row as selected.
 */
package com.km.textartlib;

import android.graphics.Typeface;
import android.view.View;

/**
 * OnClickListener for a single font in the list
 */
class FontItemClickListener implements View.OnClickListener {

	final String fontName;
	final TextArtLibActivity.FontListAdapter adapter;
	final int position;

	FontItemClickListener(TextArtLibActivity.FontListAdapter adapter,
			String fontName, int position) {
		this.adapter = adapter;
		this.fontName = fontName;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		String localFile = adapter.activity.fontFiles.get(fontName);
		if (localFile == null) {
			// An unknown name falls back to the file stored under "2Dumb".
			localFile = adapter.activity.fontFiles.get("2Dumb");
		}
		Typeface tf = TypefaceLoader.getTypeface(adapter.activity.context, localFile);
		// If loading yields null the typeface stays as it was, yet the row is still marked
		// selected.
		if (tf != null) {
			adapter.activity.textView.setTypeface(tf);
		}
		for (int i = 0; i < adapter.activity.fontSelected.length; i++) {
			if (i == position) {
				adapter.activity.fontSelected[i] = true;
			} else {
				adapter.activity.fontSelected[i] = false;
			}
		}
		// Redraws the rows so the selection marks match fontSelected.
		adapter.notifyDataSetChanged();
	}
}
