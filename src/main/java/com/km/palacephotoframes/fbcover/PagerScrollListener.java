package com.km.palacephotoframes.fbcover;

import android.support.v4.view.ViewPager;

class PagerScrollListener implements ViewPager.OnPageChangeListener {

    final FrameSelectionScreen_Fb screen;

    PagerScrollListener(FrameSelectionScreen_Fb frameselectionscreen_fb) {
        screen = frameselectionscreen_fb;
    }

    private void handleEndOfDrag() {
        // Runs only when the pager went idle from any state but settling.
        if (!isDragging()) {
            wrapAround();
        }
    }

    private boolean isDragging() {
        // The state is saved by onPageScrollStateChanged after the previous state was handled.
        return screen.scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // Jumps from the first page to the last one and back to give an endless pager
    private void wrapAround() {
        // With four pages, last is 3: landing on page 0 jumps to 3 and landing on 3 jumps to 0,
        // without animation.
        int last = screen.viewPager.getAdapter().getCount() - 1;
        if (screen.savedIndex == 0)
            screen.viewPager.setCurrentItem(last, false);
        else if (screen.savedIndex == last)
            screen.viewPager.setCurrentItem(0, false);
    }

    private void handleScrollState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE)
            handleEndOfDrag();
    }

    @Override
    public void onPageSelected(int i) {
        screen.savedIndex = i;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
        // Any scroll marks the touch as a swipe, so FrameTouchListener will not turn the release
        // into a click.
        screen.pageDragged = true;
        screen.updatePreviews();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        handleScrollState(i);
        // Saved after handling, so handleEndOfDrag sees the state before this one.
        screen.scrollState = i;
    }
}
