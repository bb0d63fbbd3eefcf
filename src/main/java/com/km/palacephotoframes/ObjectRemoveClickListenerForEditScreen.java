/*
 * Dialog handler that, for index 0, removes the target object from EditScreen's drawView and
 * redraws it. Other indices leave the view untouched.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

class ObjectRemoveClickListenerForEditScreen implements DialogInterface.OnClickListener {


	final EditScreen screen;
	
	final Object target;
	
	ObjectRemoveClickListenerForEditScreen(EditScreen activity, Object target) {
		screen = activity;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		if(whichButton == 0) {

			screen.drawView.removeImage(target);			
			screen.drawView.invalidate();

		}


	}

}
