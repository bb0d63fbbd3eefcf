/*
 * A Runnable that shows a long toast on the StickerActivity saying the cut photo was copied, so it
 * can be handed to the UI thread to run.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.widget.Toast;

import com.km.palacephotoframes.R;

class CopySuccessToast implements Runnable
{

	CopySuccessToast(StickerActivity activity)
	{
		this.activity = activity;
	}

	final StickerActivity activity;

	@Override
	public void run()
	{
		Toast.makeText(
				this.activity,
				this.activity
						.getString(R.string.text_cut_photo_copied_successfully),
				Toast.LENGTH_LONG).show();
	}

}
