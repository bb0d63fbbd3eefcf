package com.km.palacephotoframes.cutpastenew;

import android.widget.Toast;

import com.km.palacephotoframes.R;

/**
 * Runnable that tells the user the traced area is too small to cut; it must run on the UI thread.
 */
class ErrorNotifier implements Runnable {

	/**
	 * Held so the toast can use the activity as its context and read the message.
	 */
	final CutActivity activity;

	ErrorNotifier(CutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, activity.getString(R.string.text_too_small_area_to_cut), Toast.LENGTH_LONG).show();
	}
}
