/*
 * Loads the image list off the main thread, then on the main thread either fills the grid or
 * closes the screen.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.os.AsyncTask;
import android.view.View;

import com.km.palacephotoframes.R;

class ImageGridLoadTask extends AsyncTask<String, Void, ThumbnailGridAdapter> {

 final ImageListActivity activity;
 
 ImageGridLoadTask(ImageListActivity activity){
  this.activity = activity;
 }

 @Override
 protected ThumbnailGridAdapter doInBackground(String... params) {

  // loadImages fills activity.items in the background; the task's result is always null and
  // unused.
  activity.loadImages();

  return null;
 }

 @Override
 protected void onPostExecute(ThumbnailGridAdapter result) {

  // With at least one image a new adapter is bound and taps open the display screen; with none the
  // grid is hidden, the warning shown and the activity finished.
  if (activity.items.size() > 0) {
            activity.warnText.setVisibility(View.GONE);
            activity.adapter = new ThumbnailGridAdapter(activity,
                    R.layout.row_grid_cp, activity.items);
            activity.gridView.setAdapter(activity.adapter);
            activity.gridView.setOnItemClickListener(new ImageListItemClickListener(ImageGridLoadTask.this));
        } else {
            activity.gridView.setVisibility(View.GONE);
            activity.warnText.setVisibility(View.VISIBLE);
            activity.finish();
        }

        super.onPostExecute(result);

 }
}
