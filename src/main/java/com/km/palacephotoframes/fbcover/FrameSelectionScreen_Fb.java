/*
 * Lets the user page through frame layouts and pick one. onCreate copies FrameLayouts.fileUris
 * into the shared static loadedUris list, builds the frame list and pager, and attaches page,
 * touch and click listeners that receive this activity. The previous and next buttons wrap around
 * the pager, and two side thumbnails show the neighbouring layouts. confirmSelection blocks a
 * frame that still has to be downloaded over http while the device is offline. Otherwise it either
 * opens the sticker screen or returns the index as the activity result. onDestroy empties
 * loadedUris, so its contents last only as long as this screen.
 */
package com.km.palacephotoframes.fbcover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.utils.StickerActivity;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.frames.FramePagerAdapter;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class FrameSelectionScreen_Fb extends Activity {
	/**
	 * Read from the launching intent. When true, the choice goes to the sticker screen instead of
	 * being returned as a result.
	 */
	private boolean pastePhoto = false;

	ViewPager viewPager;
	private boolean isCollage,isFbCover;
	private List<FrameItem> frames;
	private ImageView nextImage, prevImage;
	private ImageLoader imageLoader;
	private TextView titleView;
	int selectedIndex, savedIndex, scrollState;
	boolean paused, pageDragged;
	FramePagerAdapter adapter;

	// Creates the pager adapter and refreshes the previews.
	private void setupPager() {
			// Called from onCreate and again from onResume after a pause, so each call replaces
			// the adapter with a new one over the same frames list.
			adapter = new FramePagerAdapter(this, frames);
			adapter.refresh();
			viewPager.setAdapter(adapter);
		updatePreviews();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so it counts as offline.
		return ((networkInfo != null) && networkInfo.isConnected());
	}

	public void updatePreviews() {
		// The left thumbnail wraps: on page 0 it shows the last layout, otherwise the previous
		// one. For example, with 5 layouts, page 0 shows index 4.
		if(viewPager.getCurrentItem()==0){
			String file =FrameLayouts.fileUris[FrameLayouts.fileUris.length-1];
			imageLoader.displayImage(file, prevImage);
		}else{
			String file = FrameLayouts.fileUris[viewPager.getCurrentItem() - 1];
			imageLoader.displayImage(file, prevImage);
		}
		// On the last page the next thumbnail wraps to index 0 and the previous one is reloaded
		// with index length-2; with 5 layouts on page 4 that is 3 and 0. This needs at least two
		// layouts.
		if (viewPager.getCurrentItem() >= FrameLayouts.fileUris.length-1) {
			// Clears the old next image before the image loader fetches the first layout
			// asynchronously.
			nextImage.setImageResource(0);
			String prevNextFile = FrameLayouts.fileUris[FrameLayouts.fileUris.length-2]; // the second-to-last layout.
			String nextFile = FrameLayouts.fileUris[0]; // The first layout.
			imageLoader.displayImage(prevNextFile, prevImage);
			imageLoader.displayImage(nextFile, nextImage);
		} else {
			String file = FrameLayouts.fileUris[viewPager.getCurrentItem() + 1];
			imageLoader.displayImage(file, nextImage);
		}
	}

	/**
	 * Checks the cached file for the current frame; only when it is missing, is not a drawable
	 * resource and is an http URI (so it must be downloaded) does a missing network block the
	 * choice with a toast.
	 */
	public void confirmSelection() {
		// The pager index also indexes loadedUris, which onCreate filled from fileUris in the same
		// order.
		selectedIndex = viewPager.getCurrentItem();
		if (!ImageLoader.getInstance().getDiskCache().get(FrameLayouts.loadedUris.get(selectedIndex))
				.exists()) {
			// the file doesnt exists locally. so check for internet.
			// if only its a preloaded file, no need to download.
			if (!FrameLayouts.loadedUris.get(selectedIndex).contains("drawable://")) {
				if (FrameLayouts.loadedUris.get(selectedIndex).contains("http://")) {
					if (!isNetworkConnected()) {
						// not connected to  internet
						Toast.makeText(
								this,
								getString(R.string.text_check_internet_connection),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}

		if (pastePhoto) {
			// Open the sticker screen with the selected frame.
			Intent i = new Intent(this, StickerActivity.class);
			// The sticker screen is started without finishing this one, so pressing back returns
			// here.
			i.putExtra("paste_photo", true);
			i.putExtra("frameindex", selectedIndex);
			startActivity(i);
		} else {
			Intent i = new Intent();
			i.putExtra("frameindex", selectedIndex);
			i.putExtra("isCollage", isCollage);
			// isFbCover is sent as true whatever value onCreate read from the intent.
			i.putExtra("isFbCover", true);
			// The caller receives frameindex and both flags with RESULT_OK once finish closes this
			// screen.
			this.setResult(RESULT_OK, i);
			this.finish();
		}

	}

	@Override
	public void onBackPressed() {
		// An ad is shown when one is available, and then the default back handling finishes the
		// activity.
		if (AdManager.isAdAvailable(getApplication()))
			AdManager.showAd();
		super.onBackPressed();
	}

	public void onClickAddWallpaper(View view){
        Intent i=new Intent(this, WallpaperMainActivity.class);
        startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selection_fb);
		
		titleView=(TextView)this.findViewById(R.id.frame_title);
		titleView.setText(this.getResources().getString(R.string.frame_selection_Fb_Cover_screen_title));

		imageLoader = ImageLoader.getInstance();

		Intent intent = getIntent();
		pastePhoto = intent.getBooleanExtra("paste_photo", false);
		isCollage=intent.getBooleanExtra("isCollage", false);
		isFbCover=intent.getBooleanExtra("isFbCover", false);

		viewPager = (ViewPager) findViewById(R.id.pager);
		nextImage = (ImageView) findViewById(R.id.imgView_nextImage);
		prevImage = (ImageView) findViewById(R.id.imgView_prevImage);
		
		viewPager.setOnPageChangeListener(new PagerScrollListener(this));
		viewPager.setOnTouchListener(new FrameTouchListener(this));
		viewPager.setOnClickListener(new ScreenClickListener(this));
		
		// Store the URIs in memory.
		FrameLayouts.loadedUris.clear();
		// Filled before buildLayoutList and setupPager run, and before any confirmSelection, which
		// looks frames up by pager index in this list.
		Collections.addAll(FrameLayouts.loadedUris, FrameLayouts.fileUris);
		frames = FrameLayouts.buildLayoutList(this,1);
		setupPager();

		if (AdManager.isAdAvailable(getApplication()))
			AdManager.showAd();
	}

	@Override
	protected void onDestroy() {
		// The list is static and shared, so it is emptied when this screen is destroyed; a later
		// onCreate refills it.
		if (FrameLayouts.loadedUris.size() > 0)
			FrameLayouts.loadedUris.clear();
		super.onDestroy();
	}

	public void onNext(View v) {
		// Moves from the last page back to the first.
		if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
		if (AdManager.isAdAvailable(getApplication()))
			AdManager.showAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that onResume must rebuild the pager. The first onResume after onCreate skips the
		// rebuild because this flag is still false then.
		paused = true;
	}

	public void onPrevious(View v) {
		if (viewPager.getCurrentItem() == 0) {
			// Passing getCount(), one past the last index, still lands on the last page because
			// ViewPager clamps the index. This makes previous wrap from the first page to the
			// last.
			viewPager.setCurrentItem(viewPager.getAdapter().getCount());
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
		if (AdManager.isAdAvailable(getApplication()))
			AdManager.showAd();
	}

	@Override
	protected void onResume() {
		// Rebuilds the pager only after a real pause, then goes back to savedIndex, the page
		// being browsed.
		if (paused) {
			paused = false;
			setupPager();
			// Setting a new adapter puts the pager back on page 0, hence the explicit move after
			// setupPager.
			viewPager.setCurrentItem(savedIndex);
		}
		super.onResume();
	}

}
