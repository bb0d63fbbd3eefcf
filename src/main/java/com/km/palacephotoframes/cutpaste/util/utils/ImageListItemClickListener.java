package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the display screen for the tapped item, passing its path as "imgPath".
 */
class ImageListItemClickListener implements AdapterView.OnItemClickListener {

 final ImageGridLoadTask task;
 
 ImageListItemClickListener(ImageGridLoadTask task){
  this.task = task;
 }

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  Intent i = new Intent(task.activity, ImageDisplayScreen.class);
            // The grid's own list is read, since a reload may be refilling items in the background.
            i.putExtra("imgPath", ((ImageItem) parent.getItemAtPosition(position)).getPath());
            task.activity.startActivity(i);
 }

}
