/*
 * Turns a touch on the pager into a click only when no scroll came between finger down and finger
 * up, using the ready flag it shares with the screen. Down arms the flag, and up fires the view's
 * click and disarms it.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {

		final FrameSelectionForShapeCollageScreen screen;

		PageTouchListener(FrameSelectionForShapeCollageScreen activity){
			screen = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

		   switch(event.getAction())
           {
             case MotionEvent.ACTION_DOWN:
            	    screen.ready = true;
                   break;

             case MotionEvent.ACTION_UP:
                  // ready is cleared by onPageScrolled; any scroll between down and up stops the
                  // click.
                  if(screen.ready)
                  {
                	  v.performClick();
                	  screen.ready = false;
                  }
                   break;
           }

		   // Returning false leaves the event unconsumed, so the pager still receives it and can
		   // scroll.
		   return false;
		}
}
