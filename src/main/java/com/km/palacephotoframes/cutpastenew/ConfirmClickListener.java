package com.km.palacephotoframes.cutpastenew;

import android.app.Dialog;
import android.view.View;

/**
 * Yes in the effect warning: closes it and applies the chosen effect.
 */
class ConfirmClickListener implements View.OnClickListener {

	final EditActivity activity;
	final int effectId;
	final Dialog dialog;

	ConfirmClickListener(EditActivity activity, int effectId, Dialog dialog) {
		this.activity = activity;
		this.effectId = effectId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog first, then applies the effect id given at construction.
		dialog.dismiss();
		activity.applySelectedEffect(effectId);
	}
}
