package com.km.palacephotoframes.flickr;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.km.palacephotoframes.R;

class FlickrSearchListener implements TextView.OnEditorActionListener {

    final FlickrActivity activity;

   FlickrSearchListener(FlickrActivity flickractivity) {
        activity = flickractivity;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if (i == 2) {
            activity.query = activity.searchInput.getText().toString().trim();
        	if(activity.isNetworkAvailable())
        	{
        		activity.searchValue = activity.query;
        		// Opens the result screen with the search text and the mode flags the category
        		// buttons pass on.
        		Intent i12 = new Intent(activity, ActivityFlickerResult.class);
            	i12.putExtra("searchValue", activity.searchValue);
            	i12.putExtra("isCollage", activity.isCollage);
            	i12.putExtra("isForPaste", activity.isForPaste);
            	i12.putExtra("blend_photo", activity.blendPhoto);
            	i12.putExtra("isShapeCollage", activity.isShapeCollage);
            	activity.startActivity(i12);
        	}else{
        		Toast.makeText(activity, R.string.text_check_internet_connection, Toast.LENGTH_SHORT).show();
        	}
        }
        return false;
    }
}
