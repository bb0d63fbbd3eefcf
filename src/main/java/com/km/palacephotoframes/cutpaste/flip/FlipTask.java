/*
 * Mirrors BitmapHolder.bitmap on a background thread behind a progress dialog the user cannot
 * cancel, then on the UI thread publishes the copy to BitmapHolder and CutPasteConstants and shows
 * it in the erase view. Because the result replaces the holder's bitmap, two flips in one
 * direction bring back the starting image.
 */
package com.km.palacephotoframes.cutpaste.flip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;
import com.km.palacephotoframes.cutpaste.util.utils.EraseView;

/**
 * Mirrors BitmapHolder.bitmap in the background and shows the result in the erase view; the
 * result becomes the holder's bitmap, so the next effect starts from it.
 */
public class FlipTask extends AsyncTask<String, Void, Bitmap> {

	private final EraseView eraseView;
	private final Activity activity;
	private final FlipDirection direction;
	private ProgressDialog progressDialog;

	public FlipTask(EraseView eraseView, Activity activity, FlipDirection direction) {
		this.eraseView = eraseView;
		this.activity = activity;
		this.direction = direction;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// The bitmap is read when the task runs, not when it is built; a missing or recycled one
		// yields null, and onPostExecute then only dismisses the dialog.
		Bitmap source = BitmapHolder.bitmap;
		if (source == null || source.isRecycled()) {
			return null;
		}
		Matrix matrix = new Matrix();
		if (direction == FlipDirection.LEFT) {
			// A negative x scale mirrors about the origin; createBitmap places the transformed
			// pixels in their own bounds, so no translate is needed.
			matrix.preScale(-1, 1);
		} else {
			matrix.preScale(1, -1);
		}
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		progressDialog.dismiss();
		if (result != null) {
			BitmapHolder.bitmap = result;
			BitmapHolder.flippedBitmap = result;
			CutPasteConstants.resultBitmap = result;
			eraseView.setEffectBitmap(result);
		}
	}
}
