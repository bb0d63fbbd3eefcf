/*
 * Shows a photo's license page link inside a web view by placing it between two string resources
 * and loading the result as HTML.
 */
package com.km.palacephotoframes.flickr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.km.palacephotoframes.R;

public class PhotoLicenseActivity extends Activity {

	private WebView webView;
	String prefix;
	String suffix;
	/**
	 * Close button handler that finishes the activity.
	 */
	public void onClickClose(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_license);
		prefix = getString(R.string.data_part_1);
		suffix = getString(R.string.data_part_2);
		webView = (WebView) findViewById(R.id.webview_license);
		Intent i = getIntent();
		String url = i.getStringExtra("license");
		// Without a license extra, nothing is loaded and the web view stays blank.
		if(url!=null){
			String data = prefix+url+suffix;
		webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
		}
	}
}
