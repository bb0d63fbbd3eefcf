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
			Dialog dialog, ImageView previewImage, ImageView doneButton,
			ImageView closeButton, ImageView editButton)
	{

		this.activity = activity;
		this.rect = rectf;
		this.path = path;
		this.progressDialog = progressDialog;
		this.dialog = dialog;
		this.previewImage = previewImage;
		this.doneButton = doneButton;
		this.closeButton = closeButton;
		this.editButton = editButton;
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
		
		
		// The handlers map Done to process, Close to cancel and Edit to save.
		this.previewImage.setImageBitmap(this.activity.resultBitmap);
		this.doneButton.setOnClickListener(new ProcessClickListener(this));
		this.closeButton.setOnClickListener(new CancelClickListener(this));
		this.editButton.setOnClickListener(new SaveClickListener(this));
		
		super.onPostExecute(result);
	}

	final StickerActivity activity;
	
	final Dialog dialog;
	
	final ProgressDialog progressDialog;
	
	final RectF rect;
	
	final Path path;
	
	final ImageView previewImage,doneButton,closeButton,editButton;
}
