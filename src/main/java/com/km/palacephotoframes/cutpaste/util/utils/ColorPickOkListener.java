/*
 * Positive-button handler for the settings color picker: it reads the dialog's color and stores it
 * through SettingsHelper.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.DialogInterface;

import com.km.colorpickerview.dialog.ColorPickerDialog;

class ColorPickOkListener implements DialogInterface.OnClickListener
{

	ColorPickOkListener(SettingScreen screen, ColorPickerDialog colorPickerDialog)
	{
		this.screen = screen;
		this.colorDialog = colorPickerDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		int color = this.colorDialog.getColor();

		SettingsHelper.setColor(this.screen, color);

		// Reading the color back from storage means the swatch shows what SettingsHelper holds,
		// not just the picked value.
		this.screen
				.setCurrentColor(SettingsHelper.getColor(this.screen
						.getApplicationContext()));
	}

	final SettingScreen screen;

	final ColorPickerDialog colorDialog;
}
