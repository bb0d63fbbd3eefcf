/*
 * Keeps FrameSelectionScreen's page and scroll-state fields current and makes the pager wrap
 * around. When scrolling turns idle and the previously recorded state was not settling, the pager
 * jumps without animation: page 0 goes to the last page, and the last page goes to page 0. Each
 * scroll callback marks a drag and refreshes the neighbor thumbnails.
 */
package com.km.palacephotoframes;

import android.support.v4.view.ViewPager;

class FramePageChangeListener implements ViewPager.OnPageChangeListener {

		final FrameSelectionScreen screen;
		
		FramePageChangeListener(FrameSelectionScreen activity){
			screen = activity;
		}
		
		private void settlePage()
		{
		      if(!isDragging())
		      {
		    	  wrapToEdge();
		      }
		}

		private boolean isDragging()
		{
			return screen.scrollState == ViewPager.SCROLL_STATE_SETTLING;
		}
		
		private void wrapToEdge()
		{
			int last = screen.viewPager.getAdapter().getCount() - 1;
		    if(screen.currentPage == 0)
		    {
		    	screen.viewPager.setCurrentItem(last, false);
		    }
		    else if(screen.currentPage == last)
		    {
		    	screen.viewPager.setCurrentItem(0, false);
		    }
		}

		private void handleScrollState(int state)
		{
		      if(state == ViewPager.SCROLL_STATE_IDLE)
		      {
		    	  settlePage();
		      }
		}
		
		
		@Override
		public void onPageSelected(int position) 
		{
			screen.currentPage = position;				
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			 screen.pageDragged = true;
			 screen.updateNeighborImages();
		}

		@Override
		public void onPageScrollStateChanged(int state) 
		{
			// This runs before scrollState is overwritten, so isDragging compares against the
			// previous state rather than IDLE.
			handleScrollState(state);
			screen.scrollState = state;
		}
	}
