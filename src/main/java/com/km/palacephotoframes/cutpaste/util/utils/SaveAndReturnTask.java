package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;

import java.io.IOException;

/**
 * Saves the final cut, returns the path if the caller asked for a result or tells the user the save
 * failed, shows an ad if one is ready, and closes the activity.
 */
class SaveAndReturnTask extends AsyncTask
{
	SaveAndReturnTask(ProcessClickListener clicklistener,
			ProgressDialog progressDialog)
	{
		this.clickListener = clicklistener;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return saveInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		finishSave((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		// The result dialog is closed before the save starts, so it cannot be tapped twice.
		this.clickListener.task.dialog.dismiss();
		this.progressDialog.show();
	}

	protected String saveInBackground(String... params)
	{
		
		try
		{
			this.clickListener.task.activity.cutRegion(
					this.clickListener.task.rect,
					this.clickListener.task.path, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			saveFailed = true;
		}
		return null;
	}

	protected void finishSave(String result)
	{
		this.progressDialog.dismiss();
		// Resets the flag so a later cut can show the result dialog again.
		this.clickListener.task.activity.isResultDialogShown = false;
		
		// A failed save is only reported; otherwise a "result return" launch gets savedPath back
		// with the edit flag false.
		if (saveFailed)
		{
			Toast.makeText(this.clickListener.task.activity, this.clickListener.task.activity
					.getString(R.string.text_saving_failed), Toast.LENGTH_LONG).show();
		}
		else if (this.clickListener.task.activity.getIntent().getBooleanExtra(
				"result return", false))
		{
			this.clickListener.task.activity.setResultIntent(
					this.clickListener.task.activity.savedPath, false);
		}
		
		if (AdManager.isAdReady(this.clickListener.task.activity.getApplication()))
		{
			AdManager.showAd();
		}
		this.clickListener.task.activity.finish();
	}

	final ProcessClickListener clickListener;
	final ProgressDialog progressDialog;
	boolean saveFailed;
}
