/*
 * Tells taps from swipes on the frame pager. ACTION_DOWN clears FrameSelectionScreen.pageDragged,
 * and onPageScrolled sets it during a swipe. An ACTION_UP with it still false calls performClick,
 * which reaches FrameClickListener.
 */
package com.km.palacephotoframes;

import android.view.MotionEvent;
import android.view.View;

class FrameTouchListener implements View.OnTouchListener {

		final FrameSelectionScreen screen;
		
		FrameTouchListener(FrameSelectionScreen activity){
			screen = activity;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
		   switch(event.getAction())
           {
             case MotionEvent.ACTION_DOWN:
                   
            	    screen.pageDragged = false;
                   
                   break;

             case MotionEvent.ACTION_UP:
                  
                  if(!screen.pageDragged)
                  {
                	  v.performClick();
                	  screen.pageDragged = false;
                  }
                   break;
           }
		   
		   // Returning false leaves the event to the ViewPager, so swiping keeps working.
		   return false;
		}
}
