package com.km.palacephotoframes.designerframe;

import android.content.DialogInterface;

/**
 * Handles the remove choice for a sticker in the portrait editor.
 */
class PortraitStickerRemoveListener implements DialogInterface.OnClickListener {

    final ActivityDesignerFramePortrait activity;
    final Object item;

    PortraitStickerRemoveListener(ActivityDesignerFramePortrait activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the first option removes the item
        if (which == 0) {
            activity.drawView.removeItem(item);

            // Removal is unconditional; only a StickerItem triggers a redraw.
            if (item instanceof com.km.palacephotoframes.multitouch.StickerItem) {
                activity.drawView.invalidate();
            }
        }
    }
}
