package com.km.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.km.colorpickerview.picker.ColorPicker;

/**
 * An AlertDialog holding a ColorPicker that starts at the given colour; the caller adds the
 * title and buttons and reads the picked colour with getColor().
 */
public class ColorPickerDialog extends AlertDialog {

	private final ColorPicker colorPicker;

	public ColorPickerDialog(Context context, int initialColor) {
		// The picker takes the starting colour before it becomes the dialog's view. getColor()
		// reads it live, so it can be called before or after dismissal.
		super(context);
		colorPicker = new ColorPicker(context);
		colorPicker.setColor(initialColor);
		setView(colorPicker);
	}

	public int getColor() {
		return colorPicker.getColor();
	}
}
