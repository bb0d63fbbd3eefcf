/*
 * Entry screen for photo search that offers preset category buttons and a text box. onCreate
 * copies the mode flags from the launching intent, attaches FlickrSearchListener to the box and
 * loads a bottom banner sized to the screen, while onClick turns a category id into a search term.
 * Either path starts ActivityFlickerResult with the term and the same four flags, unchanged.
 */
package com.km.palacephotoframes.flickr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.BannerAdLoader;
import com.km.palacephotoframes.R;

public class FlickrActivity extends Activity {

	boolean isCollage;
	 EditText searchInput;
	private TextView warnText;
	boolean isForPaste;
	boolean isShapeCollage;
	boolean blendPhoto;
	String searchValue;
	/**
	 * Filled by FlickrSearchListener from the text box before it is copied into searchValue.
	 */
	String query = null;

	final boolean isNetworkAvailable()
    {
        NetworkInfo networkinfo;
        networkinfo = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(networkinfo != null) {
            if(networkinfo.isConnected())
                return true;
            else
                return false;
        }
        else
            return false;
    }

	@Override
	public void onBackPressed() {
		if (AdManager.isAvailable(getApplication()))
			AdManager.show();
		super.onBackPressed();
	}

	/**
	 * Each animal id maps to one place-name string, which becomes the search term.
	 */
	public void onClick(View v) {
		// An id not listed here falls through to the launch below with whatever searchValue held
		// before, or null if none was set.
		switch (v.getId()) {
		case R.id.animal1:
			searchValue = getString(R.string.text_buckingham_palace);
			break;
		case R.id.animal2:
			searchValue = getString(R.string.text_mysore_palace);
			break;
		case R.id.animal3:
			searchValue = getString(R.string.text_château_de_chambord);
			break;
		case R.id.animal4:
			searchValue = getString(R.string.text_forbidden_city);
			break;
		case R.id.animal5:
			searchValue = getString(R.string.text_grand_palace);
			break;
		case R.id.animal6:
			searchValue = getString(R.string.text_schönbrunn_palace);
			break;
		case R.id.animal7:
			searchValue = getString(R.string.text_jaipur_palace);
			break;
		case R.id.animal8:
			searchValue = getString(R.string.text_catherine_palace);
			break;
		case R.id.animal9:
			searchValue = getString(R.string.text_ujjayanta_palace);
			break;
		case R.id.textview_popular_category:
			// This button only shows or hides the category list; it starts no search.
			if(findViewById(R.id.layout_categories).getVisibility() == View.VISIBLE){
				findViewById(R.id.layout_categories).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout_categories).setVisibility(View.VISIBLE);
			}
			return;
		}
		
		// Every category click opens the result screen.
		Intent i = new Intent(this, ActivityFlickerResult.class);
    	i.putExtra("searchValue", searchValue);
    	i.putExtra("isCollage", isCollage);
    	i.putExtra("isForPaste", isForPaste);
    	i.putExtra("blend_photo", blendPhoto);
    	i.putExtra("isShapeCollage", isShapeCollage);
    	startActivity(i);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flickrgrid);
		warnText = (TextView) findViewById(R.id.textWarn);
		searchInput = (EditText) findViewById(R.id.txtViewSearch);
    	Intent i = getIntent();
    	isCollage = i.getBooleanExtra("isCollage", false);
    	isForPaste = i.getBooleanExtra("isForPaste", false);
    	isShapeCollage = i.getBooleanExtra("isShapeCollage", false);
    	blendPhoto = i.getBooleanExtra("blend_photo", false);
    	searchInput.setOnEditorActionListener(new FlickrSearchListener(this));
    	
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	// Pixels divided by density give dp, truncated; for example, 1920 pixels at density 3.0
    	// give 640.
    	int heightDp = (int) (metrics.heightPixels / metrics.density);
    	int widthDp = (int) (metrics.widthPixels / metrics.density);
    	
		LinearLayout adviewContainerBottom = (LinearLayout) findViewById(R.id.adViewBottom);
		Log.v("KM", "Loading   w= " + widthDp + " ,h= " + heightDp);
		// The banner gets three eighths of the screen height in integer math: at 640 dp that is
		// 240, above 132, so the medium slot loads; at 300 dp it is 112, so the small slot loads;
		// at 200 dp it is 75, and no banner loads.
		if (heightDp*3 / 8 > 132) {
			BannerAdLoader.load(getApplication(), adviewContainerBottom, "search_medium", widthDp, heightDp*3 / 8);
		} else if (heightDp*3 / 8 > 80) {
			BannerAdLoader.load(getApplication(), adviewContainerBottom, "search_small",widthDp, heightDp*3 / 8);
		}
		// An ad is also shown on creation when the ad manager reports one available.
		if (AdManager.isAvailable(getApplication()))
			AdManager.show();
	}

}
