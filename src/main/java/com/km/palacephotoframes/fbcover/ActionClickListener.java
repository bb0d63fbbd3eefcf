package com.km.palacephotoframes.fbcover;

import android.app.AlertDialog;
import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final FacebookCoverActivity activity;
    final Object data;
    final AlertDialog dialog;

    ActionClickListener(FacebookCoverActivity facebookCoverActivity, Object value, AlertDialog alertdialog) {
        activity = facebookCoverActivity;
        data = value;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {
        // Hands the chosen value to the cover view before closing, so the dialog is only dismissed
        // after the object is confirmed.
        activity.coverView.removeItem(data);
        dialog.dismiss();
    }
}
