/*
 * Editor-action handler for the entry screen's search box that opens the result screen with the
 * typed text.
 */
package com.km.palacephotoframes.flickr;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
        // Only the Go action starts a search; other actions fall through to return false.
        if (i == EditorInfo.IME_ACTION_GO) {
            // Trimmed so that leading and trailing spaces don't reach the query.
            activity.query = activity.searchInput.getText().toString().trim();
        	if(activity.isNetworkAvailable())
        	{
        		// An empty box still opens the result screen, with an empty search term.
        		activity.searchValue = activity.query;
        		// Opens the result screen with the search text and the mode flags the category
        		// buttons pass on.
        		Intent intent = new Intent(activity, ActivityFlickerResult.class);
            	intent.putExtra("searchValue", activity.searchValue);
            	intent.putExtra("isCollage", activity.isCollage);
            	intent.putExtra("isForPaste", activity.isForPaste);
            	intent.putExtra("blend_photo", activity.blendPhoto);
            	intent.putExtra("isShapeCollage", activity.isShapeCollage);
            	activity.startActivity(intent);
        	}else{
        		Toast.makeText(activity, R.string.text_check_internet_connection, Toast.LENGTH_SHORT).show();
        	}
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}
