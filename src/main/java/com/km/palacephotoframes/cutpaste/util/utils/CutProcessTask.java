package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.palacephotoframes.R;

import java.io.IOException;

/**
 * Makes a preview cut in the background, then shows the result dialog and attaches the process,
 * cancel and save handlers to its buttons.
 */
class CutProcessTask extends AsyncTask
{

	CutProcessTask(StickerActivity activity,
			RectF rectf, Path path, ProgressDialog progressDialog,
			Dialog dialog, ImageView mImageViewCross, ImageView mImageViewDone,
			ImageView mImageViewRedo, ImageView mImageViewUndo)
	{

		this.activity = activity;
		this.rect = rectf;
		this.path = path;
		this.progressDialog = progressDialog;
		this.dialog = dialog;
		this.firstView = mImageViewCross;
		this.secondView = mImageViewDone;
		this.thirdView = mImageViewRedo;
		this.fourthView = mImageViewUndo;
	}


	@Override
	protected Object doInBackground(Object[] params)
	{
		// cutRegion with false builds only the preview; the final save passes true.
		return cutInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showCutResult((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		if ((null != this.progressDialog) && !this.progressDialog.isShowing())
		{
		
			
			this.progressDialog.show();
		}

		super.onPreExecute();
	}

	protected String cutInBackground(String... params)
	{
		
			try
			{
			
				// An IOException clears cutStatus, so no dialog shows an earlier preview, and
				// its notice is returned for the UI thread.
				this.activity.cutRegion(
						this.rect, this.path, false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				this.activity.cutStatus = 0;
				return this.activity.getString(R.string.text_unable_to_load_photo);
			}
						
		return null;
	}

	protected void showCutResult(String result)
	{
		if ((null != this.progressDialog) && this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
		if (null != result)
		{
			Toast.makeText(this.activity, result, Toast.LENGTH_LONG).show();
		}
		
		// The dialog is shown only when cutStatus is non-zero (the cut worked) and it is not already
		// up, so repeated cuts do not stack dialogs.
		if ((0 != this.activity.cutStatus) && !this.activity.isResultDialogShown)
		{
		
			
			this.dialog.show();
			this.activity.isResultDialogShown = true;
		}
		
		
		// The handlers map Done to process, Redo to cancel and Undo to save.
		this.firstView.setImageBitmap(this.activity.resultBitmap);
		this.secondView.setOnClickListener(new ProcessClickListener(this));
		this.thirdView.setOnClickListener(new CancelClickListener(this));
		this.fourthView.setOnClickListener(new SaveClickListener(this));
		
		super.onPostExecute(result);
	}

	final StickerActivity activity;
	
	final Dialog dialog;
	
	final ProgressDialog progressDialog;
	
	final RectF rect;
	
	final Path path;
	
	final ImageView firstView,secondView,thirdView,fourthView;
}
