/*
 * A dialog button handler with an empty body, so clicking the button only does whatever the dialog
 * itself does for that button.
 */
package com.km.textartlib;

import android.content.DialogInterface;

/**
 * Dialog button listener that takes no action
 */
class DialogCancelClickListener implements
		android.content.DialogInterface.OnClickListener {

	final TextArtLibActivity activity;

	DialogCancelClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
