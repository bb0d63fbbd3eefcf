package com.km.textartlib;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener for the text color list; the first item opens the color picker
 */
class ColorListItemClickListener implements AdapterView.OnItemClickListener {

	final TextArtLibActivity activity;

	ColorListItemClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 opens the picker; the rest map to the color list shifted by one, as the list
		// shows the picker before the colors.
		if (position == 0) {
			activity.showTextColorPicker();
		} else {
			activity.pickedColor = Color.parseColor(activity.colorCodes[position - 1]);
			// The shader is cleared so the flat color shows instead of a texture or pattern.
			activity.textView.getPaint().setShader(null);
			activity.textView.getPaint().setColor(activity.pickedColor);
			activity.textView.invalidate();
			activity.textView.setTextColor(activity.pickedColor);
		}
	}
}
