package com.km.palacephotoframes.shapecollagescreen;

import android.support.v4.view.ViewPager;

/**
 * Keeps the previews beside the pager up to date and makes the pager wrap by jumping without
 * animation from one end to the other once scrolling stops.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

		final FrameSelectionForShapeCollageScreen screen;
		private int scrollState;

		PageChangeListener(FrameSelectionForShapeCollageScreen activity){
			screen = activity;
		}

		/**
		 * Only the first and last pages jump. Passing false skips the animation, so the pages in
		 * between never scroll past. The jump also fires onPageSelected, which moves selectedIndex
		 * to the far end.
		 */
		private void wrapToEdge()
		{
			int last = screen.viewPager.getAdapter().getCount() - 1;
		    if(screen.selectedIndex == 0)
		    {
		    	screen.viewPager.setCurrentItem(last, false);
		    }
		    else if(screen.selectedIndex == last)
		    {
		    	screen.viewPager.setCurrentItem(0, false);
		    }
		}

		@Override
		public void onPageSelected(int position) 
		{
			// Read by wrapToEdge when scrolling stops, so it must hold the page last selected.
			screen.selectedIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			 // A scroll between finger down and up is no click.
			 screen.ready = false;
			 screen.updatePreviews();
		}

		@Override
		public void onPageScrollStateChanged(int state) 
		{
			// Compared with the state before this change: a settle that ends is no wrap.
			if(state == ViewPager.SCROLL_STATE_IDLE && scrollState != ViewPager.SCROLL_STATE_SETTLING)
			{
				wrapToEdge();
			}
			// Stored after the check, so the next change compares against this state.
			scrollState = state;
		}
	}
