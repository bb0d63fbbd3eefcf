package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.km.palacephotoframes.R;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

/**
 * The press of a touch opens the text-art editor for new text; returning false lets the view
 * handle the event too.
 */
class OpenTextArtListener implements View.OnTouchListener
{

	OpenTextArtListener(StickerActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the press of a touch opens the editor, so one tap opens it once.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;

		Intent intent = new Intent(this.activity, TextArtLibActivity.class);
		
		intent.putExtra(
				TextArtExtras.KEY_EDIT,
				false);
		intent.putExtra(
				TextArtExtras.KEY_DATA,
				this.activity.textArtData);
		
		intent.putExtra(
				TextArtExtras.KEY_BUTTON_ICON,
				R.drawable.thumb);
		
		if (this.activity.showTextArtOption)
		{
			intent.putExtra(
					TextArtExtras.KEY_SHOW_OPTION,
					true);
		}
		else
		{
			intent.putExtra(
					TextArtExtras.KEY_SHOW_OPTION,
					false);
		}
		
		intent.putExtra(
				TextArtExtras.KEY_BACKGROUND,
				R.drawable.bg_main);
	
		// Request code 1100 identifies the text-art result in the activity.
		this.activity.startActivityForResult(intent, 1100);
		return false;
	}

	final StickerActivity activity;
}
