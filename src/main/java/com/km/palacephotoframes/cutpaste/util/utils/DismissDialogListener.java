/*
 * Click handler that dismisses the AlertDialog it was built with.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener
{

	DismissDialogListener(StickerActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		this.dialog.dismiss();
	}

	final StickerActivity activity;
	final AlertDialog dialog;
}
