/*
 * Handles the choice made in a delete dialog on EditLandscapeScreen. Index 0 removes the target
 * from the landscape drawing view and redraws it. When the target is a TextOverImageSticker, it
 * also calls removeTappedObject with the stored touch point. Any other index leaves everything
 * unchanged.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

class ObjectDeleteClickListener implements DialogInterface.OnClickListener {

		final EditLandscapeScreen screen;
		
		final Object target;
		final GestureHandler.TouchPoint touchPoint;
		
		ObjectDeleteClickListener(EditLandscapeScreen activity, Object target, GestureHandler.TouchPoint touchPoint) {
			screen = activity;
			this.target = target;
			this.touchPoint = touchPoint;			
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			if(whichButton == 0) {

				screen.drawViewlandScaper.removeImage(target);
				if(target instanceof TextOverImageSticker){
					screen.removeTappedObject(touchPoint);
					}

					screen.drawViewlandScaper.invalidate();

			}


		}

	}
