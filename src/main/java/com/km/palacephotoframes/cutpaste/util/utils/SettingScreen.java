/*
 * Settings screen for two magnify toggles and a color, all kept by SettingsHelper. Each tap on a
 * toggle image flips its stored flag. Every tap routed through onClickImageView ends in
 * refreshToggles, which repaints both toggle images and the color swatch from storage. The swatch
 * opens a ColorPickerDialog seeded with the stored color, and its OK handler stores the pick and
 * repaints the swatch. Opening the screen and pressing back each show an ad when one is ready.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dexati.adclient.AdManager;
import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.palacephotoframes.R;

public class SettingScreen extends Activity
{

	/**
	 * Package-private so ColorPickOkListener can repaint the swatch after storing a new color.
	 */
	final void setCurrentColor(int color)
	{
		ImageView imageview = (ImageView) findViewById(R.id.imageview_current_color);

		imageview.setBackgroundColor(color);
	}

	private void refreshToggles()
	{

		boolean magnifyCut = SettingsHelper.isMagnifyCutEnabled(this);

		if (magnifyCut)
		{

			((ImageView) findViewById(R.id.imageview_checkbox_mgnify_cut))
					.setImageResource(R.drawable.toggle_on);
		}
		else
		{
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify_cut))
					.setImageResource(R.drawable.toggle_off);
		}

		boolean magnifyAdvancedEdit = SettingsHelper.isMagnifyAdvancedEditEnabled(this);

		if (magnifyAdvancedEdit)
		{
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify_adv_edit))
					.setImageResource(R.drawable.toggle_on);
		}
		else
		{
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify_adv_edit))
					.setImageResource(R.drawable.toggle_off);
		}

		setCurrentColor(SettingsHelper.getColor(getApplicationContext()));
	}

	public void showColorPicker()
	{
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
				SettingsHelper.getColor(this));

		colorPickerDialog.setTitle(getString(R.string.pick_color));

		colorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
				(new ColorPickOkListener(this, colorPickerDialog)));

		colorPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new ColorPickCancelListener(this));
		colorPickerDialog.show();
	}

	@Override
	public void onBackPressed()
	{
		if (AdManager.isAdReady(getApplication()))
		{
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	public void onClickImageView(View view)
	{
		switch (view.getId())
		{
		default:

			break;
		case R.id.imageview_checkbox_mgnify_cut:

			if (SettingsHelper.isMagnifyCutEnabled(this))
			{
				SettingsHelper.setMagnifyCutEnabled(this, false);
			}
			else
			{
				SettingsHelper.setMagnifyCutEnabled(this, true);
			}

			break;

		case R.id.imageview_checkbox_mgnify_adv_edit:
			if (SettingsHelper.isMagnifyAdvancedEditEnabled(this))
			{
				SettingsHelper.setMagnifyAdvancedEditEnabled(this, false);
			}
			else
			{
				SettingsHelper.setMagnifyAdvancedEditEnabled(this, true);
			}
			break;

		case R.id.imageview_current_color:
			// The picker opens without blocking, so the refreshToggles that follows repaints the
			// old color; the OK handler repaints again after a pick.
			showColorPicker();
			break;
		}

		// Runs for every view id, including ones that fall to default, so the images always match
		// storage after a tap.
		refreshToggles();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_screen_cp);

		if (AdManager.isAdReady(getApplication()))
		{
			AdManager.showAd();
		}

		// refreshToggles looks up views, so it must run after setContentView.
		refreshToggles();
	}
}
