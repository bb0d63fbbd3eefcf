/*
 * Handles a tap on a search result. When online, it shows a progress dialog, records the photo's
 * license link on the activity and starts a DownloadImageTask for the large image. When offline or
 * after an exception, it shows a toast instead.
 */
package com.km.palacephotoframes.flickr;

import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.km.palacephotoframes.R;

class PhotoClickListener implements AdapterView.OnItemClickListener {

    final ActivityFlickerResult.SearchTask task;

    PhotoClickListener(ActivityFlickerResult.SearchTask searchtask) {
        task = searchtask;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(task.activity.isNetworkAvailable()){
        	 try {
                 // Stored on the activity so DownloadImageTask can dismiss it when done.
                 task.activity.progressDialog = new ProgressDialog(task.activity);
                 task.activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 task.activity.progressDialog.setMessage(task.activity.getString(R.string.text_downloading_photo_from_flicker));
                 // Not cancelable, so the user waits until the download task dismisses it.
                 task.activity.progressDialog.setCancelable(false);
                 task.activity.progressDialog.show();
                 ActivityFlickerResult.DownloadImageTask download = task.activity.new DownloadImageTask();
                 // license :: "https://www.flickr.com/photos/"+owner+"/"+id+"/";
                 task.activity.license = PreferenceManager.getDefaultSharedPreferences(task.activity).getString("search_photo_page", task.activity.getString(R.string.search_photo_page))+task.activity.photos.get(i).getOwner()+"/"+task.activity.photos.get(i).getId()+"/";
                 download.execute(new String[]{task.activity.photos.get(i).getLargeUrl()});
             } catch (Exception exception) {
            	 Toast.makeText(task.activity, task.activity.getString(R.string.text_please_check_internet_connection) , Toast.LENGTH_SHORT).show();
             }
        }else{
        	Toast.makeText(task.activity, task.activity.getString(R.string.text_please_check_internet_connection) , Toast.LENGTH_SHORT).show();
        }
       
    }
}
