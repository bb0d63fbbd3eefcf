/*
 * On the dialog's positive button, saves the picker's color through ColorSettings as the text
 * color and paints the text in it as a solid fill.
 */
package com.km.textartlib;

import android.content.DialogInterface;

import com.km.colorpickerview.picker.ColorPicker;

/**
 * Applies the color chosen in the text color picker dialog
 */
class ColorPickerPositiveClickListener implements
		android.content.DialogInterface.OnClickListener {

	final TextArtLibActivity activity;
	final ColorPicker colorPicker;

	ColorPickerPositiveClickListener(TextArtLibActivity activity,
			ColorPicker colorPicker) {
		this.activity = activity;
		this.colorPicker = colorPicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int color = colorPicker.getColor();
		ColorSettings.setTextColor(activity.context, color);
		// A shader on the paint is drawn in place of its color, so clearing it first drops any
		// texture or pattern and lets the plain color show.
		activity.textView.getPaint().setShader(null);
		activity.textView.getPaint().setColor(color);
		activity.textView.invalidate();
		activity.textView.setTextColor(color);
	}
}
