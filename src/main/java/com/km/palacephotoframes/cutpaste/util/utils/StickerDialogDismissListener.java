/*
 * On click, removes the activity's pending sticker object from the sticker view and then dismisses
 * the help dialog.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.AlertDialog;
import android.view.View;

class StickerDialogDismissListener implements View.OnClickListener {

 final StickerActivity activity;
 final AlertDialog helpDialog;
 
 StickerDialogDismissListener(StickerActivity activity,AlertDialog helpDialog){
  this.activity = activity;
  this.helpDialog = helpDialog;
 }

 @Override
 public void onClick(View v) {
  activity.stickerView.removeImage(activity.pendingObject);
        helpDialog.dismiss();

 }

}
