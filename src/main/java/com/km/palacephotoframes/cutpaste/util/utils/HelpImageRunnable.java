/*
 * Shows the help image in the frames screen's final image view, then schedules the screen's
 * finalRunnable one second later on a new handler bound to the current thread.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.os.Handler;

import com.km.palacephotoframes.R;

class HelpImageRunnable implements Runnable {
 final CutPasteFrames frames;
 
 HelpImageRunnable(CutPasteFrames frames){
  this.frames = frames;
 }

 @Override
 public void run() {
  frames.finalImageView.setImageResource(R.drawable.help_wildanimal_waterfallframes);
     frames.finalHandler = new Handler();
     frames.finalHandler.postDelayed(frames.finalRunnable, 1000);
     
 }

}
