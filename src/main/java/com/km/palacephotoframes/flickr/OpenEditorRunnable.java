/*
 * Opens the editor for a downloaded photo, choosing it by the result screen's mode flags in a
 * fixed priority: paste first, then blend, then shape collage, then the plain edit screens. Each
 * editor gets the saved file path as url and the license link. DownloadImageTask posts this to the
 * UI thread once the image is saved.
 */
package com.km.palacephotoframes.flickr;

import android.content.Intent;

import com.km.palacephotoframes.EditLandscapeScreen;
import com.km.palacephotoframes.EditScreen;
import com.km.palacephotoframes.cutpaste.util.utils.StickerActivity;
import com.km.palacephotoframes.shapecollagescreen.ShapeCollageActivity;

class OpenEditorRunnable implements Runnable {

    final ActivityFlickerResult.DownloadImageTask task;

    OpenEditorRunnable(ActivityFlickerResult.DownloadImageTask downloadimagetask) {
        task = downloadimagetask;
    }

    @Override
    public void run() {
        // isForPaste wins even when blendPhoto or isShapeCollage is also set.
        if (task.activity.isForPaste) {
            Intent i = new Intent(task.activity, StickerActivity.class);
            i.putExtra("paste_photo", true);
            i.putExtra("url", task.savedPath);
            i.putExtra("license", task.activity.license);
            i.putExtra("isLandscape", task.isLandscape);
            task.activity.startActivity(i);
        } else {
            if(task.activity.blendPhoto){
            	// This is the StickerActivity from the smartblend package, not the one imported
            	// above.
            	Intent i = new Intent(task.activity, com.km.palacephotoframes.smartblend.StickerActivity.class);
            	i.putExtra("paste_photo", true);
            	i.putExtra("url", task.savedPath);
            	i.putExtra("license", task.activity.license);
            	i.putExtra("isLandscape", task.isLandscape);
           	 task.activity.startActivity(i);
            }else if(task.activity.isShapeCollage){
            	Intent i = new Intent(task.activity, ShapeCollageActivity.class);
            	i.putExtra("frameindex", -1);
            	i.putExtra("url", task.savedPath);
            	i.putExtra("license", task.activity.license);
            	task.activity.startActivity(i);
            	// Only this branch finishes the result screen, so Back from the collage does not
            	// return to the results.
            	task.activity.finish();
            }else{
            	  // Both editors' static currentFrame is cleared before launch, so neither starts
            	  // with a frame left from earlier use.
            	  EditLandscapeScreen.currentFrame = null;
                  EditScreen.currentFrame = null;
                  Intent i;
                  // Portrait or square photos open EditScreen; wider ones open
                  // EditLandscapeScreen.
                  if (!task.isLandscape) {
                      i = new Intent(task.activity, EditScreen.class);
                  } else {
                      i = new Intent(task.activity, EditLandscapeScreen.class);
                  }
                  i.putExtra("url", task.savedPath);
                  i.putExtra("iscut", false);
                  i.putExtra("isCollage", task.activity.isCollage);
                  i.putExtra("isGallery", true);
                  i.putExtra("isLandScape", task.isLandscape);
                  i.putExtra("license", task.activity.license);
                  task.activity.startActivity(i);

            }
          
        }
    }
}
