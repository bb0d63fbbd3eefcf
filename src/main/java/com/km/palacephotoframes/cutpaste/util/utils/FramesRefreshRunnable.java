/*
 * Runnable that calls resetView on the frames screen it was built with.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

class FramesRefreshRunnable implements Runnable {
 
 final CutPasteFrames frames;
 FramesRefreshRunnable(CutPasteFrames frames){
  this.frames = frames;
 }

 @Override
 public void run() {
  frames.resetView();

 }

}
