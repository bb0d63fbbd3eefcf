/*
 * Close-button handler for the cut-result dialog. It frees the preview bitmap, resets the sticker
 * view, and clears isResultDialogShown so a later cut can show the dialog again.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{

	CancelClickListener(CutProcessTask task)
	{
	
		this.task = task;
	}

	@Override
	public void onClick(View v)
	{
		if (null != this.task.activity.resultBitmap)
		{
			this.task.activity.resultBitmap.recycle();
			this.task.activity.resultBitmap = null;
		}
		
		this.task.activity.stickerView.reset();
		this.task.dialog.dismiss();
		this.task.activity.isResultDialogShown = false;
	}

	final CutProcessTask task;
}
