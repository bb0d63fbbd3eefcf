/*
 * Tells taps on the pager from swipes by using the pageScrolled flag that page-scroll callbacks
 * set; a release with no scroll since touch down calls performClick.
 */
package com.km.palacephotoframes.designerframe;

import android.view.MotionEvent;
import android.view.View;

class FrameTouchListener implements View.OnTouchListener {

    final FrameSelectionForDesignerFrame frame;

    FrameTouchListener(FrameSelectionForDesignerFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                frame.pageScrolled = false;
                break;
            case MotionEvent.ACTION_UP:
                // a touch that did not scroll the pager counts as a click
                if (!frame.pageScrolled) {
                    v.performClick();
                    frame.pageScrolled = false;
                }
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }
}
