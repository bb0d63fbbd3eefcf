/*
 * Editor-action handler for the result screen's search box that runs a new search in place when Go
 * is pressed.
 */
package com.km.palacephotoframes.flickr;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class ResultSearchListener implements TextView.OnEditorActionListener {

    final ActivityFlickerResult activity;

    ResultSearchListener(ActivityFlickerResult activityFlickerResult) {
        activity = activityFlickerResult;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Other editor actions are ignored.
        if (i == EditorInfo.IME_ACTION_GO) {
            activity.query = activity.searchInput.getText().toString().trim();
        	if(activity.isNetworkAvailable())
        	{
        		activity.searchValue = activity.query;
        		ActivityFlickerResult.hideKeyboard(activity);
        		// A fresh task is made each time, since an AsyncTask can run only once.
        		activity.new SearchTask().execute();
        	}else{
        		// When offline, only a toast is shown and the current results stay.
        		Toast.makeText(activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
        	}
        }
        return false;
    }
}
