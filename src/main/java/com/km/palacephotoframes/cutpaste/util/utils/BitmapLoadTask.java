/*
 * Loads a bitmap for a StickerActivity off the UI thread. onPreExecute shows a spinner, and
 * doInBackground passes the first argument to the activity's loadBitmap. onPostExecute then
 * dismisses the spinner and either sets the bitmap as the sticker view's base or shows a toast and
 * closes the activity.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;

class BitmapLoadTask extends AsyncTask
{

	BitmapLoadTask(StickerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// Arrays.copyOf turns the raw Object[] into a String[] so the varargs helper can take it.
		return loadBitmap(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute()
	{
		this.progressDialog = new ProgressDialog(this.activity);

		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		this.progressDialog.setMessage(this.activity
				.getString(R.string.text_loading));

		this.progressDialog.show();
	}

	protected Bitmap loadBitmap(String... params)
	{
		Bitmap bitmap = null;
		
		try
		{
			// Only params[0] is read. With no argument the index throws, the catch takes it, and
			// the null result leads to the failure branch.
			bitmap = this.activity.loadBitmap(params[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}

	protected void showBitmap(Bitmap result)
	{
		this.progressDialog.dismiss();
		
		if (null != result)
		{
			this.activity.stickerView.setBaseBitmap(result);
			this.activity.stickerView.invalidate();
		}
		else
		{
			Toast.makeText(
					this.activity,
					this.activity.getString(R.string.text_unable_to_load_photo),
					Toast.LENGTH_LONG).show();
			// A null bitmap, from any caught exception, closes the activity after the toast.
			this.activity.finish();
		}
	}

	final StickerActivity activity;
	
	ProgressDialog progressDialog;
}
