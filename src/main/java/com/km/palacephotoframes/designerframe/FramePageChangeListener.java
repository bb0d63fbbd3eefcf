/*
 * Records page and scroll state in the activity's fields and makes the pager loop by jumping to
 * the opposite end when a drag comes to rest on the first or last page.
 */
package com.km.palacephotoframes.designerframe;

import android.support.v4.view.ViewPager;

class FramePageChangeListener implements ViewPager.OnPageChangeListener {

    final FrameSelectionForDesignerFrame frame;

    FramePageChangeListener(FrameSelectionForDesignerFrame frame) {
        this.frame = frame;
    }

    private void handleScrollEnd() {
        if (!isSettling()) {
            wrapAround();
        }
    }

    private boolean isSettling() {
        return frame.scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // jump to the opposite end so the pager loops endlessly
    private void wrapAround() {
        // This is the last index, not the page count; with 5 pages it is 4.
        int count = frame.pager.getAdapter().getCount() - 1;
        if (frame.currentPage == 0) {
            frame.pager.setCurrentItem(count, false);
        } else if (frame.currentPage == count) {
            frame.pager.setCurrentItem(0, false);
        }
    }

    private void handleScrollState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handleScrollEnd();
        }
    }

    @Override
    public void onPageSelected(int position) {
        frame.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        frame.pageScrolled = true;
        frame.updateAdjacentPreviews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This runs before scrollState is stored, so isSettling sees the previous state: an idle
        // that follows a settle, meaning a finished page change, does not wrap, and only an idle
        // reached straight from dragging does.
        handleScrollState(state);
        frame.scrollState = state;
    }
}
