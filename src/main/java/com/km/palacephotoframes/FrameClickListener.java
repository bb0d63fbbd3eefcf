/*
 * Click handler for the frame pager that opens the editor for the page currently shown, through
 * FrameSelectionScreen.openSelectedFrame.
 */
package com.km.palacephotoframes;

import android.view.View;

class FrameClickListener implements View.OnClickListener {

		final FrameSelectionScreen screen;
		
		FrameClickListener(FrameSelectionScreen activity){
			screen = activity;
		}
		
		@Override
		public void onClick(View v) 
		{
			screen.openSelectedFrame();
		}
	}
