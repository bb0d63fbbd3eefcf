/*
 * Deletes the displayed image file when the dialog's button is pressed, then closes the screen.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.DialogInterface;
import android.widget.Toast;

import com.km.palacephotoframes.R;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

 final ImageDisplayScreen screen;
 
 DeleteConfirmListener(ImageDisplayScreen screen){
  this.screen = screen;
 }
 
 @Override
 public void onClick(DialogInterface dialog, int which) {
  // The toast only appears if the delete succeeded; the screen is finished either way.
  if (new File(screen.imagePath).delete()) {
            Toast.makeText(screen,
                    screen.getString(R.string.text_creation_deleted),
                    Toast.LENGTH_SHORT).show();

        }
  screen.finish();
 }

}
