/*
 * Handles the remove dialog for a text item in the landscape editor, keeping the item and the
 * caller's touch point. The first option removes the item and, for a text sticker, passes the
 * touch point on before redrawing.
 */
package com.km.palacephotoframes.designerframe;

import android.content.DialogInterface;

class LandscapeTextRemoveListener implements DialogInterface.OnClickListener {

    final ActivityDesignerFrameLandscape activity;
    final com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint touchPoint;
    final Object item;

    LandscapeTextRemoveListener(ActivityDesignerFrameLandscape activity, Object item,
                                com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint touchPoint) {
        this.activity = activity;
        this.item = item;
        this.touchPoint = touchPoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the first option removes the item
        if (which == 0) {
            activity.drawView.removeImage(item);

            // Only text stickers also pass their touch point to selectSlotFor; other items are just
            // removed.
            if (item instanceof com.km.palacephotoframes.textoverimageview.TextOverImageSticker) {
                ActivityDesignerFrameLandscape.selectSlotFor(activity, touchPoint);
            }

            // The redraw happens for every removed item type, unlike in the overlay and sticker
            // listeners, which redraw only for their own type.
            activity.drawView.invalidate();
        }
    }
}
