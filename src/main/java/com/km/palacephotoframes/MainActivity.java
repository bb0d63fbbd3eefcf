/*
 * Start screen whose button handlers each launch a feature activity with the extras that screen
 * reads. FrameSelectionScreen is opened in plain, collage or blend mode through the isCollage and
 * blend_photo flags, and the shape-collage and cover screens get flags of their own. onCreate
 * initializes the ad manager and sizes a bottom banner from the screen height in
 * density-independent pixels. When the ad manager says so, a back press shows an exit ad instead
 * of closing.
 */
package com.km.palacephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.BannerAdLoader;
import com.km.palacephotoframes.cutpaste.util.utils.CutPasteFrames;
import com.km.palacephotoframes.designerframe.FrameSelectionForDesignerFrame;
import com.km.palacephotoframes.fbcover.FacebookCoverActivity;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;
import com.km.palacephotoframes.shapecollagescreen.FrameSelectionForShapeCollageScreen;

public class MainActivity extends Activity {

    /**
     * Extra key shared with FrameSelectionScreen, which reads it with getBooleanExtra defaulting
     * to false.
     */
    private static final String IS_COLLAGE = "isCollage";

    public void openBlendPhotos()
    {
        Intent blendIntent = new Intent(MainActivity.this,FrameSelectionScreen.class);
        // Only blend_photo is set; FrameSelectionScreen defaults isCollage and paste_photo to
        // false.
        blendIntent.putExtra("blend_photo", true);
        startActivity(blendIntent);
    }

    @Override
    public void onBackPressed() {
      // When an exit ad is shown, super.onBackPressed is not called, so the activity stays open.
      if (AdManager.shouldShowExitAd(getApplication()) ) {
            AdManager.showExitAd(MainActivity.this);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * On Cutout photo
     * @param view
     */
    public void openCutPhoto(View view) {
        Intent cutIntent = new Intent(MainActivity.this, CutPasteFrames.class);
        startActivity(cutIntent);

    }
    public void onClickBlendPhotos(View vButton)
    {
        openBlendPhotos();
    }

    public void onClickDesignerFrame(View vButton)
    {
        Intent intent = new Intent(MainActivity.this,FrameSelectionForDesignerFrame.class);
        startActivity(intent);
    }

    public void onClickShapeCollage(View vButton)
    {
        Intent intent = new Intent(this,FrameSelectionForShapeCollageScreen.class);
        intent.putExtra(IS_COLLAGE, false);
        intent.putExtra("isShapeCollage", true);
        startActivity(intent);
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    AdManager.initialize(getApplication());
	
	DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
	// Pixels divided by density give dp; for example, 1920 px at density 3.0 is 640 dp.
	int height = (int) (displaymetrics.heightPixels / displaymetrics.density);
	int width = (int) (displaymetrics.widthPixels / displaymetrics.density);
	//Add Ad
	LinearLayout adBottomLayout = (LinearLayout) findViewById(R.id.adViewBottom);
	// The banner gets half the height. If half the height is above 250 dp the large slot is used,
	// above 132 dp the medium slot, and at 132 or less no banner loads. For example, 640 dp gives
	// 320, so the large ad.
	if(height/2 > 250) {
		BannerAdLoader.loadAd(getApplication(), adBottomLayout, "startpage_largead", width, height/2);
	} else if(height/2 > 132) {
		BannerAdLoader.loadAd(getApplication(), adBottomLayout, "startpage_mediumad", width, height/2);
	}
	//end Ad
}

    /**
     * Open photo frame editor
     * @param view
     */
    public void onPhotoFrames(View view) {
        Intent intent = new Intent(this, FrameSelectionScreen.class);
        intent.putExtra(IS_COLLAGE, false);
        startActivity(intent);
    }

    /**
     * Open the wallpaper creator
     * @param v
     */
    public void onWallpaper(View v){
        Intent intent = new Intent().setClass(this,WallpaperMainActivity.class);
        startActivity(intent);
    }


    public void onPhotoFramesCollage(View vButton) {
        Intent intent = new Intent(this, FrameSelectionScreen.class);
        intent.putExtra(IS_COLLAGE, true);
        startActivity(intent);
    }

    /**
     * Open Facebook Cover
     * @param vButton
     */
    public void onFbCover(View vButton)
    {
        Intent intent = new Intent(MainActivity.this,FacebookCoverActivity.class);
        intent.putExtra(IS_COLLAGE, false);
        intent.putExtra("isFbCover", true);
        startActivity(intent);
    }

}
