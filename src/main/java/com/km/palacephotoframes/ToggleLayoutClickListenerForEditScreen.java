/*
 * Click handler that first turns off freehand drawing in EditScreen's drawView, then toggles the
 * shape layout: it hides the layout when isShown is true and shows it otherwise.
 */
package com.km.palacephotoframes;

import android.view.View;

class ToggleLayoutClickListenerForEditScreen implements View.OnClickListener {

		
		final EditScreen screen;
		
		ToggleLayoutClickListenerForEditScreen(EditScreen activity){
			screen = activity;
		}
	
		@Override
		public void onClick(View v) {
			
			screen.drawView.setFreHandDrawMode(false);
			if(screen.shapeLayout.isShown())
				screen.shapeLayout.setVisibility(View.GONE);
			else
				screen.shapeLayout.setVisibility(View.VISIBLE);
		}
}
