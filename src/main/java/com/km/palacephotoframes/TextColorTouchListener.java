/*
 * Touch listener for EditLandscapeScreen that sets the save label's text color to white on both
 * press and release. Other actions change nothing, and returning false leaves the event to the
 * view's own handling.
 */
package com.km.palacephotoframes;

import android.view.MotionEvent;
import android.view.View;

class TextColorTouchListener implements View.OnTouchListener {

		final EditLandscapeScreen screen;
		
		TextColorTouchListener(EditLandscapeScreen activity){
			screen = activity;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
			    	screen.saveTextView.setTextColor(screen.getResources().getColor(R.color.white));
			        break; // beginning of touch
			    case MotionEvent.ACTION_UP:
			    	screen.saveTextView.setTextColor(screen.getResources().getColor(R.color.white));			    	
			        break; // end of touch
			}
			return false;
		}
}
