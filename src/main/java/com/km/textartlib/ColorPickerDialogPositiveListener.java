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
		// The picked color is stored, saved to ColorSettings as the shadow color, and made the
		// shadow color.
		activity.pickedColor = colorPicker.getColor();
		ColorSettings.setShadowColor(activity.context, activity.pickedColor);
		// The shader is cleared before the pattern is applied again.
		activity.textView.getPaint().setShader(null);
		activity.shadowColor = activity.pickedColor;
		activity.applyPattern(activity.patternIndex);
	}
}
