/*
 * Touch handler that turns a tap into a click only when the pager did not scroll in between, using
 * the screen's pageDragged flag, which PagerScrollListener sets on each scroll callback.
 */
package com.km.palacephotoframes.fbcover;

import android.view.MotionEvent;
import android.view.View;

class FrameTouchListener implements View.OnTouchListener {

    final FrameSelectionScreen_Fb screen;

    FrameTouchListener(FrameSelectionScreen_Fb frameselectionscreen_fb) {
        screen = frameselectionscreen_fb;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                screen.pageDragged = false;
                break;

            case MotionEvent.ACTION_UP:
                if (!screen.pageDragged) {
                    view.performClick();
                    screen.pageDragged = false;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
