/*
 * Loads one image URL in the background with ImageLoader's blocking call and hands the bitmap to
 * the listener on the main thread. Unless silent, it shows a non-cancelable spinner while loading
 * and a connection toast on failure.
 */
package com.km.palacephotoframes.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	Context context;
	ProgressDialog progressDialog;
	BitmapLoadListener listener;
	String url;
	boolean silent;

	public ImageLoadTask(Context context, String url,
			BitmapLoadListener listener, boolean silent) {
		this.context = context;
		this.url = url;
		this.listener = listener;
		this.silent = silent;
	}

	protected Bitmap loadBitmap(Void... params) {
		Bitmap bitmap = null;
		try {
			// Any exception is printed and turned into a null result, which showResult treats as
			// failure.
			bitmap = ImageLoader.getInstance().loadImageSync(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void showResult(Bitmap bitmap) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// In silent mode a failed load is not reported and the listener is not called. Otherwise
		// the listener gets null after the toast, so it must accept null.
		if (bitmap != null) {
			listener.onBitmapLoaded(bitmap);
		} else if (!silent) {
			Toast.makeText(context,
					context.getString(R.string.text_check_internet_connection),
					Toast.LENGTH_LONG).show();
			listener.onBitmapLoaded(bitmap);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showResult(bitmap);
	}

	@Override
	protected void onPreExecute() {
		// In silent mode progressDialog stays null, which is why showResult checks it.
		if (!silent) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getString(R.string.text_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
