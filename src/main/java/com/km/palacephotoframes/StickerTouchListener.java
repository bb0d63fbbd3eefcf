package com.km.palacephotoframes;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;

class StickerTouchListener implements View.OnTouchListener {

		final EditLandscapeScreen screen;
		
		StickerTouchListener(EditLandscapeScreen activity){
			screen = activity;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Only the press of a touch opens the picker, so one tap opens it once.
			if (event.getAction() != MotionEvent.ACTION_DOWN)
				return false;

			// Freehand drawing is turned off before the sticker picker opens. Request code 1001
			// must match the result handling in EditLandscapeScreen.
			screen.drawViewlandScaper.setFreHandDrawMode(false);

			Intent intent = new Intent(screen,StickerCategoryActivity.class);
			intent.putExtra("back_button", R.drawable.ic_back);
			intent.putExtra("done_button", R.drawable.ic_done);
			intent.putExtra("top_bar", R.color.bg_title_sticker_screen);
			screen.startActivityForResult(intent,1001);
			
			// Returning false does not consume the touch.
			return false;
		}
}
