package com.km.palacephotoframes.designerframe;

import android.content.DialogInterface;

/**
 * Handles the remove choice for an overlay image in the landscape editor.
 */
class LandscapeOverlayRemoveListener implements DialogInterface.OnClickListener {

    final ActivityDesignerFrameLandscape activity;
    final Object item;

    LandscapeOverlayRemoveListener(ActivityDesignerFrameLandscape activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the first option removes the item
        if (which == 0) {
            activity.drawView.removeItem(item);

            // The item is removed whatever its type, but the redraw happens only for an ImageItem.
            if (item instanceof com.km.palacephotoframes.multitouch.ImageItem) {
                activity.drawView.invalidate();
            }
        }
    }
}
