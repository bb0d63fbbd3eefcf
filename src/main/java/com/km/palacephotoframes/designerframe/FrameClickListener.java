/*
 * Forwards a click on the frame pager to the activity's openSelectedFrame, which opens the current
 * frame's editor.
 */
package com.km.palacephotoframes.designerframe;

import android.view.View;

class FrameClickListener implements View.OnClickListener {

    final FrameSelectionForDesignerFrame frame;

    FrameClickListener(FrameSelectionForDesignerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View view) {
        frame.openSelectedFrame();
    }
}
