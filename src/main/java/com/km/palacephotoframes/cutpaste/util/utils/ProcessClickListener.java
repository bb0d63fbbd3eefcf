/*
 * Done-button handler for the cut-result dialog. It frees the preview bitmap, then starts a
 * SaveAndReturnTask with a non-cancelable processing dialog. That task dismisses the result
 * dialog, shows this progress dialog and performs the final cut.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.view.View;

import com.km.palacephotoframes.R;

class ProcessClickListener implements View.OnClickListener
{

	ProcessClickListener(CutProcessTask cuttask)
	{
		this.task = cuttask;
	}

	@Override
	public void onClick(View v)
	{
		if (null != this.task.activity.resultBitmap)
		{
			this.task.activity.resultBitmap.recycle();
			this.task.activity.resultBitmap = null;
		}
		
		ProgressDialog progressDialog = new ProgressDialog(this.task.activity);
		progressDialog.setMessage(this.task.activity
				.getString(R.string.text_processing));
		progressDialog.setCancelable(false);
		new SaveAndReturnTask(this, progressDialog).execute(new String[0]);
	}

	final CutProcessTask task;
}
