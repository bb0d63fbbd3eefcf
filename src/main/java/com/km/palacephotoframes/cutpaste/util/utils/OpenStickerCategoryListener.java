package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.R;

/**
 * The press of a touch opens the sticker category picker with this app's bar icons and color; it
 * does not consume the event.
 */
class OpenStickerCategoryListener implements View.OnTouchListener
{

	OpenStickerCategoryListener(StickerActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the press of a touch opens the picker, so one tap opens it once.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;

		Intent intent = new Intent(this.activity, StickerCategoryActivity.class);
		intent.putExtra("back_button", R.drawable.ic_back);
		intent.putExtra("done_button", R.drawable.ic_done);
		
		intent.putExtra(
				"top_bar",
				R.color.bg_title_sticker_screen);
		
		// Request code 1001 identifies the sticker result in the activity.
		this.activity.startActivityForResult(intent, 1001);
		return false;
	}

	final StickerActivity activity;
}
