/*
 * Closes the remove dialog without changing the view, and clears the activity's record of the
 * tapped photo so that no photo stays marked for removal.
 */
package com.km.palacephotoframes.smartblend;

import android.app.AlertDialog;
import android.view.View;

/**
 * No in the remove dialog: keeps the photo.
 */
public class ConfirmNoListener implements View.OnClickListener {

	private StickerActivity activity;
	private AlertDialog dialog;

	public ConfirmNoListener(StickerActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.pendingSticker = null;
		dialog.dismiss();
	}
}
