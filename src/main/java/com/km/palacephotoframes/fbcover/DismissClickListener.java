/*
 * Click handler that only closes the dialog it was built with, leaving the cover view and its
 * items unchanged.
 */
package com.km.palacephotoframes.fbcover;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FacebookCoverActivity activity;
    final AlertDialog dialog;

    DismissClickListener(FacebookCoverActivity facebookCoverActivity, AlertDialog alertdialog) {
        activity = facebookCoverActivity;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
