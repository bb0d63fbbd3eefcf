/*
 * Runs the cut-and-paste entry screen, which shows a looping help animation in HelpCutView
 * alongside buttons that lead to the gallery, the cut editor, frame selection or a start screen.
 * onResume calls resetView, which cancels pending handler callbacks and restarts the animation.
 * When HelpCutView reports that its action finished, the final image appears and timerRunnable is
 * posted one second later. onCut sets flags and opens the gallery with request code 200, and
 * onActivityResult forwards the picked path and licence to CutActivity. The paste and advanced
 * buttons check whether the cut directory holds files to choose where to go.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.FrameSelectionScreen;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpastenew.CutActivity;
import com.km.palacephotoframes.helpview.HelpCutView;

import java.io.File;
import java.util.List;

public class CutPasteFrames extends Activity implements
		HelpCutView.OnActionListener {
	/**
	 * isCut and isCollage are copied into the CutActivity intent in onActivityResult; onCut sets
	 * isCut to true and onPaste sets it to false.
	 */
	private boolean isCut = false;
	String	imagePath;
	private boolean isCollage;
	private boolean cutMode;
	/**
	 * Guards onPaste against repeated taps: the first tap clears it and only onResume sets it
	 * back, so further taps before the activity resumes do nothing.
	 */
	private boolean canPaste = true;
	
	private String licence;

	private String title;
	private LinearLayout finalLayout;
	private LinearLayout animationLayout;
	private Handler timerHandler;

	ImageView finalImageView;
	Handler finalHandler;

	private HelpCutView helpCutView;
	private Runnable timerRunnable = new HelpImageRunnable(this);
	Runnable finalRunnable = new FramesRefreshRunnable(this);

	private void initViews() {
		finalLayout = (LinearLayout) findViewById(R.id.linearFinalImage);
		animationLayout = (LinearLayout) findViewById(R.id.layoutAnimation);
		finalImageView = (ImageView) findViewById(R.id.imageViewFinal);

		helpCutView = (HelpCutView) findViewById(R.id.sticker);
		helpCutView.setOnActionListener(this);
	}

	/**
	 * Removing the pending callbacks before dropping the handlers stops a runnable posted in
	 * onActionFinished from firing after the reset. animationLayout and finalLayout are used
	 * without null checks, so initViews must have run first.
	 */
	public void resetView() {
		if (helpCutView != null) {
			helpCutView.resetAnimation();
		}
		if (finalHandler != null) {
			finalHandler.removeCallbacks(finalRunnable);
			finalHandler = null;
		}
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler = null;
		}
		animationLayout.setVisibility(View.VISIBLE);
		finalLayout.setVisibility(View.GONE);
		helpCutView.startAnimation();
	}

	@Override
	public void onActionFinished(RectF bounds, Path path, List<Point> points) {
		animationLayout.setVisibility(View.GONE);
		finalLayout.setVisibility(View.VISIBLE);
		finalImageView
				.setImageResource(R.drawable.help_waterfallframes_transprant);
		// A fresh Handler is created for each finished action; resetView removes timerRunnable
		// from it and discards it.
		timerHandler = new Handler();
		timerHandler.postDelayed(timerRunnable, 1000);

	}
	public void openFrameSelection() {

		Intent intent = new Intent(CutPasteFrames.this,
				FrameSelectionScreen.class);
		intent.putExtra("paste_photo", true);
		startActivity(intent);
	}
	public void openGallery()
	{
		
		final Intent intent = new Intent(CutPasteFrames.this,
				GalleryTabActivity.class);

		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.title_cutpaste_pic_select));

		// onActivityResult only acts on this request code, 200.
		startActivityForResult(intent, 200);
	
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every result so that a licence from an earlier pick is never forwarded; it is
		// set again only when the gallery returns one.
		licence = null;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:{
				try {
					if(data!=null)
					{
						
						// For example, a result with a "path" extra but no "licence" extra opens
						// CutActivity with that path, iscut from the last button and a null
						// licence.
						imagePath= data.getStringExtra("path");
					if (data.getStringExtra("licence") != null)
						licence = data.getStringExtra("licence");
					Intent intent = new Intent();
					intent.setClass(CutPasteFrames.this, CutActivity.class);
					intent.putExtra("url", imagePath);
					intent.putExtra("iscut", isCut);
					intent.putExtra("licence", licence);
					intent.putExtra("iscollage", isCollage);
					startActivity(intent);
					
					}else{
						
						// Reached only when the gallery returned OK but no data.
						setResult(RESULT_CANCELED);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;

			}
		}
	}
	public void onAdvanced(View v) {
		// Open the gallery of cut images if any exist, otherwise start trimming
		File file = new File(CutPasteConstants.CUT_DIR);
		if(file.exists()&&file.listFiles().length>0)
		{
		Intent intent = new Intent();
		intent.setClass(CutPasteFrames.this,EditGalleryActivity.class);
		startActivity(intent);
		
		
		}
		else
		{
			Intent intent = new Intent(CutPasteFrames.this, Start.class);
			// This extra key differs from the isPaste key used in onPaste, so Start receives which
			// button routed it there.
			intent.putExtra("isTrim", true);
			
		    startActivity(intent);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// The ad is shown, if one is available, before the default back handling finishes the
		// activity.
		if (AdManager.isAdAvailable(CutPasteFrames.this.getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * 
	 * Setting button click for setting screen
	 * 
	 * @param v
	 * 
	 */
	public void onClickSetting(View v) {
		Intent intent = new Intent(CutPasteFrames.this, SettingScreen.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_cp);
		if (AdManager.isAdAvailable(CutPasteFrames.this.getApplication())) {
			AdManager.showAd();
		}
		// Initialize view of cut paste.
		initViews();

	}

	/**
	 * 
	 * Cut button click, opens the gallery to pick a photo to cut
	 * 
	 * @param v
	 * 
	 */
	public void onCut(View v) {
		isCut = true;
		isCollage = false;
		cutMode = true;
		title = getString(R.string.cut_title);
		openGallery();

	}

	@Override
	protected void onPause() {
		// The animation pauses while the screen is hidden; onResume restarts it through resetView.
		helpCutView.pauseAnimation();
		super.onPause();
	}

	/**
	 * 
	 * Paste button click, opens frame selection if cut images exist
	 * 
	 */
	public void onPaste(View v) {
		if(canPaste)
		{
		canPaste = false;	
			
		File file = new File(CutPasteConstants.CUT_DIR);
		// Uses the same check as onAdvanced; when cut images exist, the flags switch to paste mode
		// and frame selection opens with paste_photo set to true.
		if(file.exists()&&file.listFiles().length>0){
			isCut = false;
			isCollage = false;
			cutMode = false;
			title = getString(R.string.paste_title);
			openFrameSelection();
		}
		else{
			Intent intent = new Intent(CutPasteFrames.this, Start.class);
			intent.putExtra("isPaste", true);
		    startActivity(intent);
		}
		
		}
	}

	@Override
	protected void onResume() {
		// Paste is re-enabled here before resetView restarts the help animation.
		canPaste = true;
		resetView();
		super.onResume();
	}
}
