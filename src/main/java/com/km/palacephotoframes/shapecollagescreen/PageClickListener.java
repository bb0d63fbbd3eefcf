package com.km.palacephotoframes.shapecollagescreen;

import android.view.View;

/**
 * Clicking the pager opens the shape collage on the frame at the current page.
 */
class PageClickListener implements View.OnClickListener {

		final FrameSelectionForShapeCollageScreen screen;

		PageClickListener(FrameSelectionForShapeCollageScreen activity){
			screen = activity;
		}

		@Override
		public void onClick(View v) 
		{
			// Runs on any click of the view this is set on, including the one PageTouchListener
			// raises through performClick.
			screen.openShapeCollage();
		}
	}
