package com.km.palacephotoframes.cutpastenew;

import android.app.Dialog;
import android.view.View;

/**
 * No in the effect warning: closes it and leaves the image as it is.
 */
class CancelClickListener implements View.OnClickListener {

	final EditActivity activity;
	final Dialog dialog;

	CancelClickListener(EditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only closes the dialog; no effect is applied.
		dialog.dismiss();
	}
}
