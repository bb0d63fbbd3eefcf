/*
 * Edit-button handler for the cut-result dialog. It frees the preview bitmap, then runs a
 * SaveAndEditTask with a non-cancelable processing dialog. That task afterwards opens the editor
 * or returns savedPath with the edit flag true.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.ProgressDialog;
import android.view.View;

import com.km.palacephotoframes.R;

class SaveClickListener implements View.OnClickListener
{

	SaveClickListener(CutProcessTask cuttask)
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
		new SaveAndEditTask(this, progressDialog).execute(new String[0]);
	}

	final CutProcessTask task;
}
