/*
 * Dialog handler that, for index 0, removes the target from EditScreen's drawView. It redraws only
 * when the target is an ImageItem; for other types no invalidate is issued here.
 */
package com.km.palacephotoframes;

import android.content.DialogInterface;

import com.km.palacephotoframes.multitouch.ImageItem;

class ObjectRemoveInvalidateListenerForEditScreen implements DialogInterface.OnClickListener {

	final EditScreen screen;
	
	final Object target;
	
	ObjectRemoveInvalidateListenerForEditScreen(EditScreen screen, Object target){
		
		this.screen = screen;
		this.target = target;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		if(whichButton == 0) {

			screen.drawView.removeImage(target);
			

			if(target instanceof ImageItem) {
				screen.drawView.invalidate();
			}

		}

	}

}
