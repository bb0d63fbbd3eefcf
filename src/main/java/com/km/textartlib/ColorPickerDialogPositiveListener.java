/*
 * On the dialog's positive button, reads the picker's color, saves it through ColorSettings as the
 * shadow color, and re-applies the shadow with that color and the stored offsets and alpha.
 */
package com.km.textartlib;

import android.content.DialogInterface;

import com.km.colorpickerview.picker.ColorPicker;

class ColorPickerDialogPositiveListener implements
		android.content.DialogInterface.OnClickListener {

	final TextArtLibActivity activity;
	final ColorPicker colorPicker;

	ColorPickerDialogPositiveListener(TextArtLibActivity activity,
			ColorPicker colorPicker) {
		this.activity = activity;
		this.colorPicker = colorPicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The color also goes into pickedColor, the same field the text color list writes, so the
		// two share it.
		activity.pickedColor = colorPicker.getColor();
		ColorSettings.setShadowColor(activity.context, activity.pickedColor);
		// The text's fill is kept; the shadow is applied again.
		activity.shadowColor = activity.pickedColor;
		activity.applyShadow(activity.shadowX, activity.shadowY, activity.shadowAlpha, activity.shadowColor);
	}
}
