package com.km.palacephotoframes.cutpastenew;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.km.palacephotoframes.R;

import java.io.IOException;

/**
 * Makes the preview cut in the background, then shows it in the confirmation dialog: Done saves
 * the cut, Advanced saves it and opens the advanced edit, Close drops it.
 */
class CropTask extends AsyncTask<Void, Void, Void> implements View.OnClickListener {

	final CutActivity activity;
	final RectF cropRect;
	final Path cutPath;
	final ProgressDialog progressDialog;
	final Dialog dialog;
	final ImageView imageViewCropped, buttonDone, buttonClose, buttonAdvanced;

	CropTask(CutActivity activity, RectF cropRect, Path cutPath, ProgressDialog progressDialog, Dialog dialog,
			ImageView imageViewCropped, ImageView buttonDone, ImageView buttonClose, ImageView buttonAdvanced) {
		this.activity = activity;
		this.cropRect = cropRect;
		this.cutPath = cutPath;
		this.progressDialog = progressDialog;
		this.dialog = dialog;
		this.imageViewCropped = imageViewCropped;
		this.buttonDone = buttonDone;
		this.buttonClose = buttonClose;
		this.buttonAdvanced = buttonAdvanced;
	}

	@Override
	protected void onPreExecute() {
		// Shown before the work starts; onPostExecute always dismisses it.
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// false builds only the preview; the buttons cut again with true to save.
			activity.cropRegion(cropRect, cutPath, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progressDialog.dismiss();
		// A refused cut (too small) has already told the user; no dialog then.
		if (activity.hasResult == 1 && activity.resultBitmap != null) {
			imageViewCropped.setImageBitmap(activity.resultBitmap);
			// Listeners are only set once a preview exists, so no button can save an empty cut.
			buttonDone.setOnClickListener(this);
			buttonClose.setOnClickListener(this);
			buttonAdvanced.setOnClickListener(this);
			dialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		// Every button closes the dialog. Close does nothing more.
		dialog.dismiss();
		switch (view.getId()) {
		case R.id.button_done:
			activity.openAdvancedEdit = false;
			save();
			break;
		// Saves the same way as Done, but sets the flag first so saving knows to open the advanced
		// edit.
		case R.id.button_adavanced:
			activity.openAdvancedEdit = true;
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		// A new progress holder is made for each save, before cropRegion runs.
		activity.progress = new ProgressHolder(activity);
		try {
			// Runs on the UI thread, unlike the preview cut in doInBackground.
			activity.cropRegion(cropRect, cutPath, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
