/*
 * Maps seek bar progress to the erase view's stroke width, never going below 5.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.widget.SeekBar;

class BrushSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

 final EditActivity activity;

 BrushSizeSeekBarListener(EditActivity activity) {
  this.activity = activity;
 }

 @Override
 public void onProgressChanged(SeekBar seekBar, int progress,
   boolean fromUser) {

  // brush size never goes below 5
  if (progress < 6) {

   // Progress 0 to 5 all give width 5; from 6 upward the progress value is used as the width.
   activity.eraseView.setStrokeWidth(5);

  } else
   activity.eraseView.setStrokeWidth(progress);

 }

 @Override
 public void onStartTrackingTouch(SeekBar seekBar) {

 }

 @Override
 public void onStopTrackingTouch(SeekBar seekBar) {

 }

}
