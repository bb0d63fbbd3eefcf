package com.km.palacephotoframes.smartblend;

import android.app.AlertDialog;
import android.view.View;

/**
 * Yes in the remove dialog: takes the tapped photo off the view.
 */
public class ConfirmYesListener implements View.OnClickListener {

	private StickerActivity activity;
	private AlertDialog dialog;

	public ConfirmYesListener(StickerActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Must run before pendingSticker is cleared below, because that field names the photo to
		// remove.
		activity.stickerView.removeImage(activity.pendingSticker);
		activity.pendingSticker = null;
		dialog.dismiss();
	}
}
