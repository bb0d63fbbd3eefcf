/*
 * Click handler that confirms the current frame choice by calling confirmSelection on the screen
 * it was built with.
 */
package com.km.palacephotoframes.fbcover;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {

    final FrameSelectionScreen_Fb screen;

    ScreenClickListener(FrameSelectionScreen_Fb frameselectionscreen_fb) {
        screen = frameselectionscreen_fb;
    }

    @Override
    public void onClick(View view) {
        screen.confirmSelection();
    }
}
