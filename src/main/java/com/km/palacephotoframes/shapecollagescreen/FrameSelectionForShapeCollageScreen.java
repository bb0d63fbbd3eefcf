/*
 * Lets the user page through frame thumbnails for a shape collage and pick one. The static list
 * FrameLayouts.loadedUris is shared state: it is seeded from thumbUris when empty, turned into
 * FrameItems by loadFrames, fed to ShapeImagePagerAdapter, and cleared in onDestroy. The previous
 * and next preview images wrap around the ends, as do the onNext and onPrevious buttons.
 * openShapeCollage either returns the chosen index to a caller that started this activity for a
 * result or opens ShapeCollageActivity with it. After a pause, onResume rebuilds the adapter and
 * goes back to that index.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.flickr.FlickrActivity;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameSelectionForShapeCollageScreen extends Activity {

	ViewPager viewPager;
	ShapeImagePagerAdapter adapter;
	private List<FrameItem> frameItems;
	boolean ready, paused;

	private TextView titleView;
	private ImageView prevImage, nextImage;
	int selectedIndex, lastIndex;
	private ImageLoader imageLoader;
	private boolean shapeCollage;int currentPosition;

	/**
	 * Pairs each URI with the width and height at the same row of imageSizes, so imageSizes needs
	 * at least as many rows as loadedUris has entries.
	 */
	public static List<FrameItem> loadFrames(Context context) {
		List<FrameItem> items = new ArrayList<FrameItem>();

		if (FrameLayouts.loadedUris.size() <= 0)
			Collections.addAll(FrameLayouts.loadedUris, FrameLayouts.thumbUris);

		for (int i = 0; i < FrameLayouts.loadedUris.size(); i++) {
			FrameItem item = new FrameItem();
			item.setImageUri(FrameLayouts.loadedUris.get(i));
			item.setWidth(FrameLayouts.imageSizes[i][0]);
			item.setHeight(FrameLayouts.imageSizes[i][1]);
			items.add(item);
		}
		return items;
	}

	private void setupAdapter() {
		// A new adapter is built on each call, from onCreate and when resuming after a pause, and
		// its cache is released before it is attached.
		adapter = new ShapeImagePagerAdapter(FrameSelectionForShapeCollageScreen.this, frameItems);
		adapter.releaseCache();
		viewPager.setAdapter(adapter);
		updatePreviews();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}

	public void updatePreviews() {

		// Previews wrap: on the first page the previous image is the last thumbnail.
		if (viewPager.getCurrentItem() == 0) {
			String uri = FrameLayouts.thumbUris[FrameLayouts.thumbUris.length - 1];
			imageLoader.displayImage(uri, prevImage);
		} else {
			String uri = FrameLayouts.thumbUris[viewPager.getCurrentItem() - 1];
			imageLoader.displayImage(uri, prevImage);
		}
		// On the last page both previews are reset: with 5 thumbnails, page 4 shows thumbnails 3
		// and 0, so at least two thumbnails are needed.
		if (viewPager.getCurrentItem() < FrameLayouts.thumbUris.length - 1) {
			String uri = FrameLayouts.thumbUris[viewPager.getCurrentItem() + 1];
			imageLoader.displayImage(uri, nextImage);
		} else {
			nextImage.setImageResource(0);
			String uri1 = FrameLayouts.thumbUris[FrameLayouts.thumbUris.length - 2];
			String uri2 = FrameLayouts.thumbUris[0];
			imageLoader.displayImage(uri1, prevImage);
			imageLoader.displayImage(uri2, nextImage);
			Log.e("Stage", "three");
		}

	}

	public void openShapeCollage() {
		currentPosition = viewPager.getCurrentItem();
		// A frame counts as local when the image loader's disc cache already holds a file for its
		// URI.
		boolean isLocal = ImageLoader.getInstance()
				.getDiscCache()
				.get(FrameLayouts.loadedUris.get(currentPosition)).exists();

		// The frame opens when it is cached, bundled as a drawable, or remote over http with a
		// connected network; otherwise a toast asks the user to check the connection.
		if(isLocal || FrameLayouts.loadedUris.get(currentPosition).contains("drawable://")||
				(FrameLayouts.loadedUris.get(currentPosition).contains("http://") && isNetworkConnected())){
		// Started for a result (a new background for an open collage): the frame goes back to it.
		if (getCallingActivity() != null) {
			// The caller reads the chosen position from the frameindex extra.
			setResult(RESULT_OK, new Intent().putExtra("frameindex", currentPosition));
			finish();
			return;
		}
		Intent editorIntent = new Intent(this, ShapeCollageActivity.class);
		editorIntent.putExtra("frameindex", currentPosition);
		startActivity(editorIntent);
		} else{
			Toast.makeText(this,
					getString(R.string.text_check_internet_connection),
					Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	public void onClickAddWallpaper(View v) {
		startActivity(new Intent(this, WallpaperMainActivity.class));
	}

	public void onClickSearch(View v) {
		// A frameindex of -1 is passed along with the shape-collage flag this screen was started
		// with.
		startActivity(new Intent(this, FlickrActivity.class).putExtra("isShapeCollage", shapeCollage).putExtra("frameindex", -1));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selection);
		titleView = (TextView) findViewById(R.id.frame_title);
		titleView.setText(getResources().getString(R.string.frame_selection_shape_collage_screen_title));
		imageLoader = ImageLoader.getInstance();
		viewPager = (ViewPager) findViewById(R.id.pager);
		nextImage = (ImageView) findViewById(R.id.imgView_nextImage);
		prevImage = (ImageView) findViewById(R.id.imgView_prevImage);
		shapeCollage = getIntent().getBooleanExtra("isShapeCollage", false);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		viewPager.setOnTouchListener(new PageTouchListener(this));
		viewPager.setOnClickListener(new PageClickListener(this));
		
		
		if (FrameLayouts.loadedUris.size() <= 0)
			Collections.addAll(FrameLayouts.loadedUris, FrameLayouts.thumbUris);
		frameItems = loadFrames(FrameSelectionForShapeCollageScreen.this);

		setupAdapter();

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	@Override
	protected void onDestroy() {
		// Emptying the shared list makes the next screen reseed it from thumbUris.
		if (FrameLayouts.loadedUris.size() > 0)
			FrameLayouts.loadedUris.clear();
		super.onDestroy();
	}

	public void onNext(View v) {

		// Wraps to the first page from the last one.
		if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1)
			viewPager.setCurrentItem(0);
		else
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	public void onPrevious(View v) {
		// Wraps to the last page from the first one.
		if (viewPager.getCurrentItem() == 0)
			viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
		else
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	@Override
	protected void onResume() {
		// currentPosition is only set in openShapeCollage, so after a pause the pager returns to
		// the frame last opened, or to page 0 if none was.
		if (paused) {
			paused = false;
			setupAdapter();
			viewPager.setCurrentItem(currentPosition);
		}

		super.onResume();
	}

}
