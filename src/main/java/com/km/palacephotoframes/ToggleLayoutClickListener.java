/*
 * Click handler that first turns off freehand drawing in EditLandscapeScreen's view, then toggles
 * the shape layout: it hides the layout when isShown is true and shows it otherwise.
 */
package com.km.palacephotoframes;

import android.view.View;

class ToggleLayoutClickListener implements View.OnClickListener {

		
		final EditLandscapeScreen screen;
		
		ToggleLayoutClickListener(EditLandscapeScreen activity){
			screen = activity;
		}
	
		@Override
		public void onClick(View v) {
			
			screen.drawViewlandScaper.setFreHandDrawMode(false);
			if(screen.shapeLayout.isShown())
				screen.shapeLayout.setVisibility(View.GONE);
			else
				screen.shapeLayout.setVisibility(View.VISIBLE);
			
		}
}
