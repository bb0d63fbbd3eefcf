/*
 * Negative-button handler for the settings color picker; its onClick does nothing, so the stored
 * color stays unchanged.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.DialogInterface;

class ColorPickCancelListener implements DialogInterface.OnClickListener
{

	ColorPickCancelListener(SettingScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	
	
	}

	final SettingScreen screen;
}
