/*
 * Opens the tapped gallery image in ImageDisplayScreen, passing its path under the extra key
 * imgPath.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

 final EditGalleryActivity activity;
 
 GalleryItemClickListener(EditGalleryActivity activity){
  this.activity = activity;
 }

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
  // The adapter's loader cache is cleared before the display screen starts; the null check covers
  // an adapter without a loader.
  if(activity.adapter.imageLoader != null){
      activity.adapter.imageLoader.clearCache();
   }
   Intent intent = new Intent(activity,ImageDisplayScreen.class);
   intent.putExtra("imgPath", activity.items.get(position).getPath());
   activity.startActivity(intent);

 }

}
