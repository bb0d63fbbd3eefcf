/*
 * Lets the user browse frames in a ViewPager and opens the editor matching the launch intent's
 * mode: paste, blend, collage or plain. onCreate reads the mode flags, attaches the page-change,
 * touch and click listeners, copies FrameLayouts.thumbUris into the static loadedUris list and
 * builds the adapter; onDestroy empties that list. The listeners write scrollState, currentPage
 * and pageDragged directly. After a pause, onResume builds a new adapter and returns to
 * currentPage.
 */
package com.km.palacephotoframes;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.cutpaste.util.utils.StickerActivity;
import com.km.palacephotoframes.flickr.FlickrActivity;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.frames.FramePagerAdapter;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;

import java.util.Collections;
import java.util.List;

/**
 * Shows the frames in a wrapping pager; clicking the current frame opens the editor for the selected mode
 */
public class FrameSelectionScreen extends Activity
{
	private ImageLoader imageLoader;		//image laoder
	
	/**
	 * Last scroll state seen by FramePageChangeListener. It is stored only after the wrap check
	 * has used the previous value.
	 */
	int scrollState;
	/**
	 * Set by onPageSelected. onResume moves the pager back to this page after rebuilding the
	 * adapter.
	 */
	int currentPage;
	
	ViewPager viewPager;
	
	private ImageView nextImageView;		//imageview of next image
	private ImageView prevImageView;		//imageview of previous image
		
	/*** index of frame to show*/
	int frameIndex;					
	/**
	 * Set true by every onPageScrolled and set false on ACTION_DOWN in FrameTouchListener. A
	 * release while it is still false counts as a tap.
	 */
	boolean pageDragged;	
	/*** activity was paused*/
	boolean paused;					
		
	/*** collection of frame and image sources*/
	private List<FrameItem> frames;	

	/*** frame collection pager adapter*/
	FramePagerAdapter frameAdapter;

	/**
	 * Mode flags from the launch intent. In updateTitle, paste is checked before blend and blend
	 * before collage. In openSelectedFrame, paste and blend both take precedence over collage.
	 */
	private boolean collageMode;
	private boolean pasteMode=false;
	private boolean blendMode;

	private TextView titleView;

	/**
	 * Updates the title for the current mode
	 */
	private void updateTitle()
	{
		if(pasteMode)
		{
			titleView.setText(getResources().getString(R.string.frame_selection_CutPaste_title));
		}
		else if(blendMode)
		{
			titleView.setText(getResources().getString(R.string.frame_selection_Blend_Photos_screen_title));
		}
		else if(collageMode)
		{
			titleView.setText(getResources().getString(R.string.frame_selection_Embed_Collage_title));
		}
		else
		{
			titleView.setText(getResources().getString(R.string.frame_selection_embed_title));
		}
	}

	/**
	 * Set the frame adapter
	 */
	private void setupAdapter()
	{
		// A new adapter is made on each call, so the call from onResume replaces the one built in
		// onCreate.
		frameAdapter = new FramePagerAdapter(this, frames);
		frameAdapter.refresh();		
		
		viewPager.setAdapter(frameAdapter);			
		updateNeighborImages();
	}
	
	/**
	 * Is internet available
	 * @return
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo gives null when no network is active, which counts as unavailable
	    // here.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}	
						
	/**
	 * Load the previous and next frame thumbnails
	 */
	public void updateNeighborImages()
	{		
		// Pager positions are used as indexes into thumbUris, so the adapter's pages must line up
		// with its entries. On position 0 the previous thumbnail wraps to the last entry; with 20
		// entries it shows index 19.
		if(viewPager.getCurrentItem() == 0)
		{
			String prevUri = FrameLayouts.thumbUris[FrameLayouts.thumbUris.length - 1];			
			imageLoader.displayImage(prevUri, prevImageView);	    		
		}
		else
		{
			 String prevUri = FrameLayouts.thumbUris[viewPager.getCurrentItem() - 1];			
			 imageLoader.displayImage(prevUri, prevImageView);
		}	    	
		 	
		 // At or past the last entry, the next thumbnail wraps to index 0 and the previous view is
		 // reloaded from length - 2. With 20 entries, position 19 shows 18 and 0. This branch
		 // needs at least two entries.
		 if(viewPager.getCurrentItem() >= FrameLayouts.thumbUris.length - 1)
		 {
			 // Clears the next view before the asynchronous load below, so its old thumbnail is
			 // not left showing while the load runs.
			 nextImageView.setImageResource(0);
			 String lastBeforeUri = FrameLayouts.thumbUris[FrameLayouts.thumbUris.length - 2];
			 String nextUri = FrameLayouts.thumbUris[0];
			 
			 imageLoader.displayImage(lastBeforeUri, prevImageView);	
		     imageLoader.displayImage(nextUri, nextImageView);				        				   
		 }
		 else
		 {
			 String nextUri = FrameLayouts.thumbUris[viewPager.getCurrentItem() + 1];					        
		     imageLoader.displayImage(nextUri, nextImageView);
		 }
	}		
	
	/**
	 * Open selected frame
	 */
	public void openSelectedFrame()
	{
		// The disk cache lookup below needs two things: the loader set up in
		// ApplicationController, and a loadedUris entry at this index, which onCreate supplies.
		frameIndex = viewPager.getCurrentItem();
		
		// If the image is not cached, not a local drawable and cannot be downloaded
		if(!ImageLoader.getInstance().getDiskCache().get(FrameLayouts.loadedUris.get(frameIndex)).exists() && !FrameLayouts.loadedUris.get(frameIndex).contains("drawable://") && (!FrameLayouts.loadedUris.get(frameIndex).contains("http://") || !isNetworkAvailable()))
		{
			// Show message
			Toast.makeText(this, R.string.text_check_internet_connection, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Paste photos
			if(pasteMode)
			{
				// The cut-paste StickerActivity receives paste_photo as true, along with the frame
				// index.
				Intent pasteIntent = new Intent(FrameSelectionScreen.this,StickerActivity.class);
				pasteIntent.putExtra("paste_photo", true);
				pasteIntent.putExtra("frameindex", frameIndex);
	
				startActivity(pasteIntent);
			}
			else if(blendMode)
			{
				// Blend mode opens the smartblend StickerActivity, a different class with the same
				// simple name as the paste screen.
				Intent blendIntent = new Intent(FrameSelectionScreen.this,com.km.palacephotoframes.smartblend.StickerActivity.class);
				blendIntent.putExtra("frameindex", frameIndex);
				startActivity(blendIntent);
			}
			else
			{
				Intent intent;
				// Indexes 4, 14, 15, 16 and 18 open EditScreen, and every other index opens
				// EditLandscapeScreen. Both receive the index and the collage flag.
				if(frameIndex == 4 || frameIndex == 14 || frameIndex == 15 || frameIndex == 16 || frameIndex == 18 )
					intent = new Intent(FrameSelectionScreen.this, EditScreen.class);
				else 
					intent = new Intent(FrameSelectionScreen.this, EditLandscapeScreen.class);
	
				intent.putExtra("frameindex", frameIndex);
				intent.putExtra("isCollage", collageMode);
				startActivity(intent);
			}
		}
	}	
	
	@Override
	public void onBackPressed() {
		// The ad check runs before super.onBackPressed, so an ad may appear as this screen closes.
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * When the user clicks an add wallpaper button, go to WallpaperMainActivity
	 * @param v
     */
	public void onClickAddWallpaper(View v){
		Intent intent = new Intent(this,WallpaperMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the Flickr search screen
	 * @param view the button
     */
	public void onClickSearch(View view)
	{
		Intent intent = new Intent(this,FlickrActivity.class);
		intent.putExtra("isCollage", collageMode);
		intent.putExtra("isForPaste",pasteMode);
		intent.putExtra("blend_photo",blendMode);
		startActivity(intent);
	}
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selection);
		
		titleView = (TextView) findViewById(R.id.frame_title);
		imageLoader = ImageLoader.getInstance();		
			
		Intent sender = getIntent();
		// Missing extras default to false, which selects plain embed mode and its title.
		pasteMode = sender.getBooleanExtra("paste_photo", false);
		collageMode = sender.getBooleanExtra("isCollage", false);
		blendMode = sender.getBooleanExtra("blend_photo", false);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		
		// Runs after the flags are read, because the title depends on them.
		updateTitle();

		nextImageView = (ImageView) findViewById(R.id.imgView_nextImage);	
		prevImageView = (ImageView) findViewById(R.id.imgView_prevImage);
		
		viewPager.setOnPageChangeListener(new FramePageChangeListener(this));
		viewPager.setOnTouchListener(new FrameTouchListener(this));
		viewPager.setOnClickListener(new FrameClickListener(this));		

		// Appends to a static list that onDestroy clears; without that clear, the entries would
		// pile up with each launch.
		Collections.addAll(FrameLayouts.loadedUris, FrameLayouts.thumbUris);		
		frames = FrameLayouts.buildLayoutList(this, 1);	
		
		// Comes after frames and both neighbor image views are set, since setupAdapter and
		// updateNeighborImages use them.
		setupAdapter();

		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
	}


	/** (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		if(FrameLayouts.loadedUris.size() > 0)
		FrameLayouts.loadedUris.clear();
		
		super.onDestroy();
	}

	/**
	 * on next clicked
	 * @param view
     */
	public void onNext(View view) {
    	// On the last page, next goes back to page 0 with the default animated scroll.
    	if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1)
    	    viewPager.setCurrentItem(0);
    	else
    		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
    }
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		paused = true;
	}
	
	/**
	 * is on previous clicked
	 * @param view
     */
	public void onPrevious(View view) {
    	if (viewPager.getCurrentItem() == 0)
    	    viewPager.setCurrentItem(viewPager.getAdapter().getCount());
    	else
    		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
    }
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// After a pause the adapter is rebuilt and the pager goes back to the page it showed.
		if(paused)
		{
			paused = false;			
			setupAdapter();
			viewPager.setCurrentItem(currentPage);
		}		
		super.onResume();
	}

}
