/*
 * Runs after the Edit button of the cut-result dialog. onPreExecute swaps the result dialog for
 * the progress dialog. doInBackground asks the activity to cut and save the region with the final
 * flag set to true, recording any IOException in saveFailed. onPostExecute then shows a failure
 * toast, returns savedPath with the edit flag true, or opens EditActivity.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;

import java.io.IOException;

/**
 * Saves the final cut, then returns the path to the caller or opens EditActivity on it, or tells
 * the user the save failed, and closes the activity.
 */
class SaveAndEditTask extends AsyncTask
{
	SaveAndEditTask(SaveClickListener clicklistener,
			ProgressDialog progressDialog)
	{
	
		this.clickListener = clicklistener;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// A direct cast works because SaveClickListener executes with a String[]. The result is
		// always null, so saveAndEdit decides by saveFailed, not by its argument.
		return saveInBackground((String[]) params);
	}


	@Override
	protected void onPostExecute(Object result)
	{
		saveAndEdit((String) result);
	}

	@Override
	protected void onPreExecute()
	{
		this.clickListener.task.dialog.dismiss();
		this.progressDialog.show();
	}

	protected String saveInBackground(String... params)
	{
	
		try
		{
			this.clickListener.task.activity.cutRegion(this.clickListener.task.rect, this.clickListener.task.path, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// saveFailed is set on the worker thread and read in onPostExecute; AsyncTask makes a
			// value set in doInBackground visible there.
			saveFailed = true;
		}
		return null;
	}

	protected void saveAndEdit(String result)
	{
		this.progressDialog.dismiss();
		if (saveFailed)
		{
			Toast.makeText(this.clickListener.task.activity, this.clickListener.task.activity
					.getString(R.string.text_saving_failed), Toast.LENGTH_LONG).show();
		}
		else if (this.clickListener.task.activity.getIntent().getBooleanExtra(
				"result return", false))
		{
			this.clickListener.task.activity.setResultIntent(
					this.clickListener.task.activity.savedPath, true);
		}
		else
		{
			Intent intent = new Intent(this.clickListener.task.activity,
					EditActivity.class);
			intent.putExtra("editimagepath",
					this.clickListener.task.activity.savedPath);
			this.clickListener.task.activity.startActivity(intent);
		}

		// The activity finishes on every branch, including a failed save.
		this.clickListener.task.activity.finish();
	}

	final SaveClickListener clickListener;
	final ProgressDialog progressDialog;
	boolean saveFailed;
}
