/*
 * Searches a photo service and lets the user pick a result to edit. onCreate reads the mode flags
 * and the first search term from the intent and calls searchPerform, which stores the term in
 * query and starts a SearchTask; that task fetches JSON in the background, parses it with
 * parsePhotos into the photos field and shows it in the grid with a PhotoClickListener. A tap
 * starts a DownloadImageTask, which saves the image as a PNG and hands off to OpenEditorRunnable.
 * The photos list, license string and progress dialog are shared, so each is set before the step
 * that reads it.
 */
package com.km.palacephotoframes.flickr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFlickerResult extends Activity {

	private PhotoAdapter adapter;
	boolean isCollage;
	 EditText searchInput;

	ProgressDialog progressDialog;
	private GridView gridView;
	String searchValue;
	boolean isShapeCollage;
	boolean blendPhoto;
	/**
	 * Photo page link for the chosen photo; PhotoClickListener sets it before starting the
	 * download, and OpenEditorRunnable passes it on to the editor.
	 */
	String license;
	boolean isForPaste;
	/**
	 * Replaced after each successful search; PhotoClickListener indexes it by grid position, which
	 * works because showPhotos gives the adapter this same list.
	 */
	ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	/**
	 * Read by SearchTask on its background thread, so it has to be assigned before execute is
	 * called.
	 */
	String query = null;
	
	/**
	 * Uses the decor view's window token, so the keyboard closes without needing the view that has
	 * focus.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * A null active network, as when offline, and a network that is not yet connected both give
	 * false.
	 */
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

	public ArrayList<PhotoInfo> parsePhotos(JSONArray entries) {
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// The host setting is read once per call, falling back to the string resource; it is a
		// format pattern that receives the farm value.
		String photoHost = PreferenceManager.getDefaultSharedPreferences(this).getString("search_photo_host", getString(R.string.search_photo_host));

		try {
			for (int i = 0; i < entries.length(); i++) {

				JSONObject c = entries.getJSONObject(i);

				// Both URLs come from the same farm, server, id and secret on the photo host
				// setting; the q suffix asks for the thumbnail size and c for the larger image.
				String thumbnailUrl = String.format(photoHost, c.getString("farm"))
						+ c.getString("server") + "/"
						+ c.getString("id") + "_" + c.getString("secret")
						+ "_q.jpg";
				// Example: with server 123, id 9 and secret ab, this URL is the formatted host
				// followed by 123/9_ab_c.jpg.
				String largeUrl = String.format(photoHost, c.getString("farm"))
						+ c.getString("server") + "/"
						+ c.getString("id") + "_" + c.getString("secret")
						+ "_c.jpg";
				// Id and owner are kept so PhotoClickListener can build the photo's page link for
				// the license.
				String photoId = c.getString("id");
				String ownerId = c.getString("owner");
				PhotoInfo model = new PhotoInfo(c.getString("title"), thumbnailUrl, largeUrl);
				model.setId(photoId);
				model.setOwner(ownerId);

				photos.add(model);

			}
		} catch (JSONException e) {
			// One malformed entry discards the whole list, so callers get an empty list instead
			// of a partial one.
			photos.clear();
		}

		return photos;
	}

	/**
	 * A new adapter is made on each call, so the grid shows only the latest result list.
	 */
	public void showPhotos(ArrayList<PhotoInfo> photos) {

		adapter = new PhotoAdapter(this, R.layout.flickrrow, photos);
		gridView.setAdapter(adapter);

	}

	@Override
	public void onBackPressed() {
		// The ad, when available, is shown before the normal back handling finishes the activity.
		if (AdManager.isAvailable(getApplication()))
			AdManager.show();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_flicker_result);
		gridView = (GridView) findViewById(R.id.gridView);
		searchInput = (EditText) findViewById(R.id.txtViewSearch);
    	Intent i = getIntent();
    	isCollage = i.getBooleanExtra("isCollage", false);
    	isForPaste = i.getBooleanExtra("isForPaste", false);
    	blendPhoto = i.getBooleanExtra("blend_photo", false);
    	isShapeCollage = i.getBooleanExtra("isShapeCollage", false);
    	searchValue = i.getStringExtra("searchValue");
    	
    	// With no searchValue extra the query is null, so URLEncoder.encode throws inside
    	// SearchTask's catch and the grid stays empty.
    	searchPerform(searchValue);
    	// Pressing Go in the search box runs a new search on this same screen.
    	searchInput.setOnEditorActionListener(new ResultSearchListener(this));
    	if (AdManager.isAvailable(getApplication()))
			AdManager.show();
	}

	/**
	 * AsyncTask runs onPreExecute, then doInBackground off the UI thread, then onPostExecute on
	 * it, so the response written in the background is read only after it is complete.
	 */
	public class SearchTask extends AsyncTask<Void, Void, Void> {

		final ActivityFlickerResult activity = ActivityFlickerResult.this;
		JSONObject response;
		ProgressDialog pd;

		@Override
		protected Void doInBackground(Void... v) {

			try {

				// The query is URL-encoded; safe search, JSON output without a callback wrapper
				// and the license filter are fixed parts of every request.
				URL url = new URL(
						PreferenceManager.getDefaultSharedPreferences(activity).getString("search_endpoint", getString(R.string.search_endpoint))
								+ "?method=flickr.photos.search&api_key=YOUR_FLICKR_API_KEY&text="
								+ URLEncoder.encode(query)
								+ "&safe_search=1&format=json&nojsoncallback=1&license=4%2C5%2C8");

				URLConnection connection = url.openConnection();
				StringBuilder sb = new StringBuilder();
				// Lines are joined without separators, which JSON parsing does not need.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String nextLine = "";
				while ((nextLine = br.readLine()) != null) {
					sb.append(nextLine);
				}

				// On any network or parse failure response stays null, and onPostExecute then shows
				// nothing.
				response = new JSONObject(sb.toString());
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ActivityFlickerResult.this, "",
					getString(R.string.text_searching)
							+ getString(R.string.text_for_public_images));
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing())
				pd.dismiss();
			try {
				if (response != null) {

					// A reply without a photos object, such as an error reply, throws here, and
					// the empty catch leaves the grid as it was.
					JSONArray arr = response.getJSONObject("photos").getJSONArray(
							"photo");

					// parsePhotos returns an empty list on malformed data.
					photos = parsePhotos(arr);

					showPhotos(photos);
					// The listener receives this task and reaches the activity through the task's
					// activity field.
					gridView.setOnItemClickListener(new PhotoClickListener(
							this));

					gridView.setVisibility(View.VISIBLE);
					if (AdManager.isAvailable(getApplication()) ) {
						AdManager.show();
					}
					ActivityFlickerResult.hideKeyboard(ActivityFlickerResult.this);
				}
			} catch (JSONException e) {

			}

		}

	}

	
	/**
	 * The query is set before the network check so the task sees the new term; when offline, only
	 * a toast is shown and the previous results stay.
	 */
	public void searchPerform(String query) {
    	this.query = query;
    	if(isNetworkAvailable())
    	{
    		new SearchTask().execute();
    	}else{
    		Toast.makeText(this, getString(R.string.text_please_check_internet_connection), Toast.LENGTH_SHORT).show();
    	}
    }
	
	/**
	 * Both returns of doInBackground give null; the outcome travels in savedPath and isLandscape,
	 * which OpenEditorRunnable reads through this task.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, String> {
		
		final ActivityFlickerResult activity = ActivityFlickerResult.this;
		String savedPath = null;
		boolean isLandscape;

		
		
		/**
		 * The file goes to the external storage root, named by the current time in milliseconds;
		 * PNG is lossless, so the quality value 90 has no effect.
		 */
		private void saveBitmap(Bitmap bmp) throws FileNotFoundException {
			savedPath = Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".png";
			File f = new File(savedPath);
			f.getParentFile().mkdirs();
			FileOutputStream strm = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, strm);
		}

		@Override
		protected String doInBackground(String... img) {
			try {
				URL url = new URL(img[0]);
				InputStream is = url.openStream();
				// decodeStream gives null for data that is not an image; then nothing is saved and
				// savedPath stays null.
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp != null) {
					// Only a strictly wider image counts as landscape: 800 by 600 is landscape,
					// while 600 by 600 is portrait.
					isLandscape = bmp.getWidth() > bmp.getHeight() ? true : false;
					saveBitmap(bmp);
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The editor opens only when the photo was downloaded and saved.
			if (savedPath != null)
				ActivityFlickerResult.this.runOnUiThread(new OpenEditorRunnable(this));
			// This is the dialog PhotoClickListener created; it is dismissed whether or not the
			// download worked.
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}
}
