/*
 * Dialog handler that, for index 0, removes the target from EditLandscapeScreen's drawing view. It
 * redraws only when the target is an ImageItem; for other types no invalidate is issued here.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

import com.km.palacephotoframes.multitouch.ImageItem;

class ObjectRemoveInvalidateListener implements DialogInterface.OnClickListener {

	final EditLandscapeScreen screen;
	
	final Object target;
	
	ObjectRemoveInvalidateListener(EditLandscapeScreen activity, Object target){
		
		screen = activity;
		this.target = target;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		if(whichButton == 0) {

			screen.drawViewlandScaper.removeImage(target);
			

			if(target instanceof ImageItem) {
				screen.drawViewlandScaper.invalidate();
			}

		}

	}

}
