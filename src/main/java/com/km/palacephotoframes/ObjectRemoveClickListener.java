/*
 * Dialog handler that, for index 0, removes the target object from EditLandscapeScreen's drawing
 * view and redraws it. Other indices leave the view untouched.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

class ObjectRemoveClickListener implements DialogInterface.OnClickListener {


	final EditLandscapeScreen screen;
	
	final Object target;
	
	ObjectRemoveClickListener(EditLandscapeScreen activity, Object target) {
		screen = activity;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		if(whichButton == 0) {

			screen.drawViewlandScaper.removeImage(target);			
			screen.drawViewlandScaper.invalidate();

		}


	}

}
