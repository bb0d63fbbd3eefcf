package com.km.palacephotoframes.cutpastenew;

import android.app.ProgressDialog;
import android.content.Context;

import com.km.palacephotoframes.R;

/**
 * The processing dialog shown while a cut is detected or saved; it is shown when made.
 */
class ProgressHolder {

	private final ProgressDialog progressDialog;

	ProgressHolder(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.text_processing));
		// Not cancelable: back cannot close it, only dismiss().
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	void dismiss() {
		// Skips a dialog already closed, so dismiss() may run more than once.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
