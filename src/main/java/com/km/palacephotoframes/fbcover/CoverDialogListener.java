package com.km.palacephotoframes.fbcover;

import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.palacephotoframes.editor.DrawingSettingsHelper;

class CoverDialogListener implements DrawOnPhotoDialog.DrawOnPhotoListener {
	final FacebookCoverActivity activity;

	CoverDialogListener(FacebookCoverActivity facebookcoveractivity) {
		super();
		activity = facebookcoveractivity;
	}

	@Override
	public void onDrawComplete(DrawOnPhotoDialog drawonphotodialog, int color) {
		// Saves the picked colour for later drawing sessions; colorContainer is made not clickable
		// after both a pick and a cancel.
		DrawingSettingsHelper.saveColor(activity, color);
		activity.colorContainer.setClickable(false);
	}

	@Override
	public void onCancel(DrawOnPhotoDialog drawonphotodialog) {
		activity.colorContainer.setClickable(false);
	}
}
