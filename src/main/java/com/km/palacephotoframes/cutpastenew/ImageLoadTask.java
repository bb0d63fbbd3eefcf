package com.km.palacephotoframes.cutpastenew;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;

import java.io.File;

/**
 * Loads what has no earlier edit to resume from: the cut-out named by the intent and the layer the
 * adder restores from, then hands both to the erase view.
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	final EditActivity activity;

	ImageLoadTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		String croppedPath = activity.getIntent().getStringExtra(EditActivity.croppedImagePathExtra);
		// Each bitmap is loaded only while still unset, so running the task again keeps what is
		// already in memory.
		if (activity.originalBitmap == null && croppedPath != null) {
			activity.originalBitmap = activity.loadBitmap(croppedPath);
		}
		// The trimmed layer is optional: no path, or no file at that path, leaves it null.
		if (activity.trimmedBitmap == null && activity.trimmedPath != null && new File(activity.trimmedPath).exists()) {
			activity.trimmedBitmap = activity.loadBitmap(activity.trimmedPath);
		}
		return activity.originalBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Success rests on the cut-out alone; the trimmed layer may still be null here.
		if (result != null) {
			activity.eraseView.setBitmaps(result, activity.trimmedBitmap);
		} else {
			Toast.makeText(activity, activity.getString(R.string.text_failed_to_load), Toast.LENGTH_SHORT).show();
		}
	}
}
