/*
 * Handles the choice made in a delete dialog on EditScreen. Index 0 removes the target from
 * drawView and redraws it. When the target is a TextOverImageSticker, it also calls
 * removeItemAtTouch with the stored touch point. Any other index leaves everything unchanged.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

class ObjectDeleteClickListenerForEditScreen implements DialogInterface.OnClickListener {

		final EditScreen screen;
		
		final Object target;
		final GestureHandler.TouchPoint touchPoint;
		
		ObjectDeleteClickListenerForEditScreen(EditScreen activity, Object target, GestureHandler.TouchPoint touchPoint) {
			screen = activity;
			this.target = target;
			this.touchPoint = touchPoint;			
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			if(whichButton == 0) {

				screen.drawView.removeImage(target);
				if(target instanceof TextOverImageSticker){
					screen.removeItemAtTouch(touchPoint);
				    }

					screen.drawView.invalidate();

			}


		}

	}
