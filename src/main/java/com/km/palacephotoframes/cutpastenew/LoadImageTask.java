package com.km.palacephotoframes.cutpastenew;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;

/**
 * Decodes the photo at params[0] off the UI thread and hands it to the cut view; a photo that
 * cannot be decoded closes the screen with a message.
 */
class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

	final CutActivity activity;

	ProgressDialog progressDialog;

	LoadImageTask(CutActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getString(R.string.text_processing));
		progressDialog.show();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		// Any decode failure, an exception included, ends as null, which onPostExecute treats as
		// an unloadable photo.
		try {
			bitmap = activity.decodeSampledBitmap(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Dismissed before either branch, so the dialog is gone before finish() closes the screen.
		progressDialog.dismiss();
		if (result != null) {
			activity.cutView.setBitmap(result);
			// Set only after the cut view holds the bitmap; a failed load never sets it.
			activity.isLoaded = true;
		} else {
			Toast.makeText(activity, activity.getString(R.string.text_unable_to_load_photo), Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}
}
