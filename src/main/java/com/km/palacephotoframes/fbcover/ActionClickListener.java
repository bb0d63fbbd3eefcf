/*
 * Click handler for a dialog button that removes one item from the activity's cover view and then
 * closes the dialog; the item and the dialog are fixed when the listener is built.
 */
package com.km.palacephotoframes.fbcover;

import android.app.AlertDialog;
import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final FacebookCoverActivity activity;
    final Object item;
    final AlertDialog dialog;

    ActionClickListener(FacebookCoverActivity facebookCoverActivity, Object tappedItem, AlertDialog alertdialog) {
        activity = facebookCoverActivity;
        item = tappedItem;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {
        // Removes the tapped item from the cover view, then closes the dialog.
        activity.coverView.removeItem(item);
        dialog.dismiss();
    }
}
