/*
 * A Runnable that shows a long toast on the StickerActivity saying the area is too small to cut,
 * so it can be handed to the UI thread to run.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.widget.Toast;

import com.km.palacephotoframes.R;

class TooSmallAreaToast implements Runnable
{

	TooSmallAreaToast(StickerActivity activity)
	{	
		this.activity = activity;
	}

	final StickerActivity activity;

	@Override
	public void run()
	{
		
		Toast.makeText(
				this.activity,
				this.activity.getString(R.string.text_too_small_area_to_cut),
				Toast.LENGTH_LONG).show();
	}
}
