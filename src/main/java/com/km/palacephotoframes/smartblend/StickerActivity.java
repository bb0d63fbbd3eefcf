/*
 * Shows a base picture, chosen by frame index or file path, and lets the user blend a gallery
 * photo over it at adjustable opacity, add stickers and save the result. onCreate gets the base
 * bitmap right away from a drawable resource or the image loader's disk cache. Otherwise it starts
 * an ImageLoadTask whose callback, onBitmapLoaded, finishes the setup. Each successful path ends
 * in setupViews, which installs the layout and hands the bitmap to the StickerView, so view fields
 * are usable only after it runs. Results of started activities come back through onActivityResult
 * and are added to the view as items. SaveImageTask renders the view off the UI thread and writes
 * a JPEG that is registered with MediaStore.
 */
package com.km.palacephotoframes.smartblend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerActivity extends Activity implements
		OnClickListener,BitmapLoadListener,DrawViewLandScape.OnTapListener {

	StickerView stickerView;
	TextOverImageSticker photoOverlay;
	private View textureMenuLayout;
	LinearLayout bottomBar;
	Bitmap sourceBitmap;

	/**
	 * The value -1, the intent default, means no frame was chosen. Any other value indexes the
	 * list returned by FrameLayouts.buildLayoutList.
	 */
	private int frameIndex = 0;
	private String license;
	/**
	 * Request code whose result carries a text-image path in the "textimgurl" extra. Being a final
	 * field with a constant initializer, it can serve as a switch label in onActivityResult.
	 */
	private final int textImageRequestCode = 1100;
	int state = 0;
	private RectF sourceRect = new RectF();
	private RectF destRect = new RectF();
	/**
	 * Set to the item tapped in onObjectTap just before the Yes/No dialog opens, so the dialog's
	 * listeners can reach it.
	 */
	Object pendingSticker;
	private Point displaySize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		frameIndex=getIntent().getIntExtra("frameindex", -1);
		String url=getIntent().getStringExtra("url");
		license=getIntent().getStringExtra("license");
		landscape=getIntent().getBooleanExtra("isLandscape", false);
		// The base picture is built only when a frame index or a file path was passed.
		if((frameIndex!=-1||url!=null)&&sourceBitmap==null)
		{
		FrameItem selectedLayout=null;
		if(url!=null){
			selectedLayout=FrameLayouts.buildLayoutForUri(StickerActivity.this, 480, 800,"file://"+url,false);
		}else{
			selectedLayout=FrameLayouts.buildLayoutList(this, 1).get(frameIndex);
		}
		// Drawable-backed frames are decoded at once from their resource id. Any other URI goes
		// through the image loader.
		if(selectedLayout.getImageUri().contains("drawable://")){
			 int imageResourceId=FrameConfig.getFrameResId(selectedLayout.getImageUri());
			 sourceBitmap= BitmapUtils.decodeSampled(StickerActivity.this, imageResourceId);
			 // Width strictly greater than height requests landscape. For example, 800x600 is
			 // landscape, while 600x600 and 600x800 are portrait.
			 if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					landscape = true;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					landscape = false;
				}
			 setupViews(); 
		}else{
		ImageLoader loader=ImageLoader.getInstance();
		// The image loader's disk cache maps the URI to a file. If that file is present, it is
		// decoded now, scaled against the display metrics, with no background load.
		if(loader.getDiskCache().get(selectedLayout.getImageUri()).exists())//check whether a cached file exists for this image
			{
			String uri=loader.getDiskCache().get(selectedLayout.getImageUri()).getAbsolutePath();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			sourceBitmap = com.km.palacephotoframes.cutpaste.util.utils.BitmapUtils.decodeScaledFile(uri, metrics);
			if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
				landscape=true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				landscape=false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setupViews();
			}
		else{
			// The bitmap's size is not known yet, so the orientation comes from the intent's
			// "isLandscape" extra.
			if (landscape) {
				landscape=true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				landscape=false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
		// Loads asynchronously; onBitmapLoaded calls setupViews once the bitmap arrives.
		new ImageLoadTask(this, selectedLayout.getImageUri(),this,false).execute();
		// A placeholder layout stays up until onBitmapLoaded calls setupViews, which replaces it.
		setContentView(R.layout.activity_sticker_cp);
		}
		}
				
		}
		
		// The ad check runs on every creation, whichever branch loaded the picture.
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
	}
	private boolean landscape;
    private RelativeLayout stickerInfoLayout;
    private TextView stickerInfoText;
    private TextView saveButton;
	/**
	 * Uses stickerInfoText and saveButton, so it may only run after setupViews has assigned them.
	 */
	private void showPastePrompt() {
		stickerInfoText.setText(getString(R.string.label_screen_1_paste_message));
		saveButton.setVisibility(View.VISIBLE);
	}
	public com.km.palacephotoframes.cutpaste.util.cache.CutPasteBitmapCache cutPasteHelper;

	private LinearLayout seekBarLayout;
	private SeekBar opacitySeekBar;
	public ProgressDialog progressDialog;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Deprecated
	private static Point getDisplaySize(final Display display) {
		Point point = new Point();
		
		try {
			// test for new method to get the display size
			display.getSize(point);
		} catch (NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	private ProgressDialog savingDialog;
	/**
	 * Replaces the whole content view and looks up every view field, so it must run before any
	 * click or result handler touches those fields. It copes with a null sourceBitmap by skipping
	 * the base image.
	 */
	private void setupViews() {

		setContentView(R.layout.activity_sticker_blendphoto);
		
		if(license==null)
		    findViewById(R.id.licenseView).setVisibility(View.GONE);
		
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    
	    savingDialog = new ProgressDialog(this);
	    savingDialog.setMessage(getString(R.string.text_saving_image));
	    savingDialog.setCancelable(false);
	    
	    displaySize = getDisplaySize(wm.getDefaultDisplay());
	    
		
		cutPasteHelper = new com.km.palacephotoframes.cutpaste.util.cache.CutPasteBitmapCache(this, 150, 150);
		
		stickerView = (StickerView) findViewById(R.id.sticker);
		textureMenuLayout = findViewById(R.id.textureMenuLayout);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		
		stickerView.setOnTapListener(this);
		saveButton = (TextView)findViewById(R.id.imageButtonIcSave);
		
		stickerInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);
        stickerInfoText = (TextView) findViewById(R.id.textViewActivityStickerInfoSticker);


        seekBarLayout=(LinearLayout)findViewById(R.id.linearLayout_seekbar);
        opacitySeekBar=(SeekBar)findViewById(R.id.seekBarOpacity);
        // The seek bar runs from 0 to 255 and starts at 100. Its current value is passed to the
        // blended photo's setOpacity when that photo is added in onActivityResult.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(100);
        opacitySeekBar.setOnSeekBarChangeListener(new OpacityChangeListener(this));
		
		if (getIntent() != null) {
			// If handing the bitmap to the view throws, the user is told the photo could not load
			// and the activity closes.
			try {
				findViewById(R.id.imageBottomBar).setVisibility(View.VISIBLE);				
				if(sourceBitmap!=null){
				stickerView.setBaseBitmap(sourceBitmap);
				stickerView.invalidate();
				}
				

			} catch (Exception e) {
				Toast.makeText(this,getString(R.string.text_unable_to_load_photo), Toast.LENGTH_LONG).show();
				this.finish();
			}
		}

		showPastePrompt();
	
	}
	/**
	 * Prefers DCIM/<camera_dir> when it exists as a directory. Otherwise it picks the DCIM
	 * subfolder with the most entries, skipping the two names taken from string resources. Because
	 * the comparison is strict and starts at 0, ties keep the first folder found and empty folders
	 * are never picked. For example, with A holding 3 entries and B holding 7, B wins. The
	 * returned folder may not exist yet.
	 */
	public File getSaveDirectory() {

		File dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File target=new File(dir,getString(R.string.camera_dir));
		if(!(target.exists()&&target.isDirectory())){
			File directories[]=dir.listFiles();
			File topDir=null;
			if(directories!=null&&directories.length>0){
				int biggerCount=0;
				for(File file:directories){
					// listFiles can return null for unreadable folders, and those folders are
					// skipped.
					if(file.isDirectory()&&file.listFiles()!=null)
					if((file.listFiles().length>biggerCount)&&!file.getName().equalsIgnoreCase(getString(R.string.thumbnails))&&!file.getName().equalsIgnoreCase(getString(R.string.Facebook))){
						biggerCount=file.listFiles().length;
						topDir=file;	
					}
				}
			}
			// no matching DCIM folder, fall back to Pictures
			if(topDir==null){
				 topDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				
			}
			return topDir;
		}
		return target;


	}
	/**
	 * Returns false on any failure. The stream is flushed and closed once written.
	 */
	private boolean saveBitmapToGallery(Bitmap bitmap) {
		File dir =getSaveDirectory(); 
		
		if (!dir.exists()) {
			// If the directory cannot be created, the FileOutputStream constructor below throws,
			// and the method returns false.
			dir.mkdirs();
		}

		// The millisecond timestamp makes each file name distinct for saves made at different
		// moments.
		String fileName = "waterfalls" + System.currentTimeMillis() + ".jpg";
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		
			fos.flush();
			fos.close();
			
			// The row records the file path and uses the file's modification time as the date
			// taken, so gallery apps can list the image.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());			
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	 /**
	  * Decodes the file at full size and adds it as a sticker. If the decode fails, the call does
	  * nothing.
	  */
	 private void addStickerFromPath(String pathname) {

			Bitmap decodedBitmap = BitmapFactory.decodeFile(pathname);
			
			if (decodedBitmap != null) {
				
				StickerItem item = new StickerItem(decodedBitmap,getResources());
				stickerView.addImage(item);
				// The sticker is centred horizontally, and its top sits at a third of the view
				// height minus a third of its own height. For example, a 600x900 view and a
				// 200x300 bitmap give x = 300-100 = 200 and y = 300-100 = 200.
				int[] location={(stickerView.getWidth())/2-decodedBitmap.getWidth()/2,(stickerView.getHeight()/3)-decodedBitmap.getHeight()/3}; 
				 stickerView.placeSticker(this,true,location);
				 
			stickerView.invalidate();
							
			}
		
	 }
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		if(bitmap!=null){
			sourceBitmap=bitmap;
			if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setupViews();
		}else{
			finish();
		}
		
	}
	@Override
	public void onTap(RectF rect, Path path, List<Point> points) {
		
	}
	@Override
	public void onObjectTap(Object object, TouchPoint touchPoint) {
		// Only sticker, text-over-image and image items react, and only when the touch point lies
		// inside the item. Taps anywhere else are ignored.
		if ((object instanceof StickerItem && ((StickerItem) object).containsPoint(touchPoint.getX(), touchPoint.getY()))
                || (object instanceof TextOverImageSticker && ((TextOverImageSticker) object).containsPoint(touchPoint.getX(), touchPoint.getY()))
                || (object instanceof ImageItem && ((ImageItem) object).containsPoint(touchPoint.getX(), touchPoint.getY()))) {
             

            pendingSticker = object;
            
            
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_cp, null, false);
			builder.setView(dialogView);
			Button buttonDialogYes = (Button) dialogView.findViewById(R.id.buttonDialogYes);
			Button buttonDialogNo = (Button) dialogView.findViewById(R.id.buttonDialogNo);

			final AlertDialog dialog = builder.create();

			dialog.show();
			// Both listeners receive the activity and the dialog, so they can act on
			// pendingSticker and close the dialog.
			buttonDialogYes.setOnClickListener(new ConfirmYesListener(this, dialog));
			buttonDialogNo.setOnClickListener(new ConfirmNoListener(this, dialog));

         
        }
	}
	
	/**
	 * Saves the composite on a background thread while a non-cancelable progress dialog is shown.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {

		private boolean saveSucceeded = false;

		@Override
		protected void onPreExecute() {
			// A dialog is created only when none is already showing.
			if (progressDialog == null) {

				progressDialog = new ProgressDialog(StickerActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setTitle(getString(R.string.text_please_wait));
				progressDialog.setMessage(getString(R.string.text_saving_progress));
				progressDialog.show();

			}

		}

		@Override
		protected Void doInBackground(Void... request) {

			// The composite is rendered and compressed in doInBackground, keeping the UI thread
			// free. saveSucceeded is then read in onPostExecute, which AsyncTask runs after
			// doInBackground completes.
			Bitmap bmap=stickerView.getTextureBitmap();

			 saveSucceeded=saveBitmapToGallery(bmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field lets the next save create a fresh dialog.
				progressDialog = null;
			}
			
			if(saveSucceeded)
		    Toast.makeText(StickerActivity.this, getString(R.string.text_frame_blend_successfully), Toast.LENGTH_LONG).show();
			else
		    Toast.makeText(StickerActivity.this, getString(R.string.text_unable_to_save_check_disk_space), Toast.LENGTH_LONG).show();
			


		};

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int STICKER_ACT_RESULT_CODE = 1001;
		final int GALLERY_CAPTURE_RESULT_CODE = 1;
		
		switch (requestCode) {
		// Code 1 matches the request started from the gallery button in onClick. The chosen file
		// path comes back in the "path" extra.
		case GALLERY_CAPTURE_RESULT_CODE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String pathname = data.getStringExtra("path");

				if (pathname != null) {
					try {
						Bitmap bitmap = loadScaledBitmap(pathname);

						Resources res = getResources();
						// replace the previously blended photo
						if (stickerView.getImages().size() > 0) {
			                stickerView.removeImage(photoOverlay);
			            }
						photoOverlay = new TextOverImageSticker(bitmap, res);

						photoOverlay.setLocked(false);
						stickerView.addImage(photoOverlay);
						
						int vw=stickerView.getWidth();
						int vh=stickerView.getHeight();
						int bw=bitmap.getWidth();
						int bh=bitmap.getHeight();
						Log.v("test ","vw,vh,bw,bh"+vw +" "+vh +" "+bw +" "+bh );
						RectF locationRect;
					if(landscape){
						
						// Both branches build a rectangle the size of the bitmap, centred in the
						// view. For example, a 720x1280 view and a 400x300 bitmap give (160, 490,
						// 560, 790).
						locationRect = new RectF((vw/2 -bw/2),(vh/2-bh/2), (vw/2 +bw/2), (vh/2+ bh/2));	
					}
					else{
						
						locationRect = new RectF((stickerView.getWidth()/2 -bitmap.getWidth()/2), (stickerView.getHeight()/2-bitmap.getHeight()/2), (stickerView.getWidth()/2 +bitmap.getWidth()/2), (stickerView.getHeight()/2+ bitmap.getHeight()/2));
						
					}
					// resizeLastImage acts on the most recently added image, which is the photo
					// just added.
					stickerView.resizeLastImage(this, locationRect);
					photoOverlay.setOpacity(opacitySeekBar.getProgress());
					stickerView.invalidate();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
			break;
		case textImageRequestCode:
			if (resultCode == Activity.RESULT_OK && data != null) {

				String pathname = data.getStringExtra("textimgurl");

				if (pathname != null) {

					addStickerFromPath(pathname);

				}
			}
			break;	
		// Each path in "StickerpathList" is loaded synchronously by the image loader. Paths that
		// fail to load are skipped.
		case STICKER_ACT_RESULT_CODE:
			
			if (resultCode == Activity.RESULT_OK) {
				
				ArrayList<String> list=data.getStringArrayListExtra("StickerpathList");
				
				if(list!=null){
					
					for(int index=0;index < list.size();index++){
						
						
						
						ImageLoader loader=ImageLoader.getInstance();
						
						String filepath=list.get(index);
						
						Bitmap bitmap=loader.loadImageSync(filepath);
						
						if (bitmap != null) {
							Resources res = getResources();
							StickerItem item = new StickerItem(bitmap,res);
							
							stickerView.addImage(item);
							int[] location={(stickerView.getWidth())/2-bitmap.getWidth()/2,(stickerView.getHeight()/3)-bitmap.getHeight()/3}; 
							 stickerView.placeSticker(this,true,location);
							
						}
					}
					
				// The view is redrawn once, after all stickers have been placed.
				stickerView.invalidate();
							
				}
			}
			
			break;

		default:
			break;
		}
      }
	   
	 /**
	  * Degrees taken from the last image's EXIF orientation tag and written by loadScaledBitmap.
	  * It stays 0 when the tag is normal, missing or unreadable.
	  */
	 private int rotation;   
	
	 /**
	  * Reads only the image bounds first, then picks a power-of-two sample size from them, decodes
	  * the image, and turns it upright using its EXIF orientation. A missing file throws
	  * FileNotFoundException to the caller.
	  */
	 private Bitmap loadScaledBitmap(String pathname) throws FileNotFoundException{
		  
		
	        Display display = getWindowManager().getDefaultDisplay();

	        int screenWidth = display.getWidth();
	        int screenHeight = display.getHeight();

	        final File imageFile = new File(pathname);

	        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
	        sizeOptions.inJustDecodeBounds = true;

	        BitmapFactory.decodeStream(new FileInputStream(imageFile), null, sizeOptions);	     
	        rotation = 0;
			try {
				ExifInterface orientationInterface = new ExifInterface(pathname);
				int orientation=orientationInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	  
				            if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				            	rotation=90;
				            }
				            else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				            	rotation=180;
				            }
				            else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				            	rotation = 270;
				            }
				            
				Log.v("KM","Angle ="+rotation);
			} catch (IOException e1) {
			}
	        
	        // The target is the shorter screen side, so the decoded image still covers it in both
	        // orientations.
	        int requiredSize = screenWidth < screenHeight ? screenWidth : screenHeight;
	        
	        int width = sizeOptions.outWidth;
	        int height = sizeOptions.outHeight;
	        
	        int scale = 1;
	       
	        // Halving stops as soon as either half would fall below the target. For example, a
	        // 4000x3000 photo with a 720 target goes to 2000x1500 and then 1000x750, then stops
	        // because 500 is less than 720, giving inSampleSize 4.
	        while (true) {
	            if (width / 2 < requiredSize || height / 2 < requiredSize) {
	                break;
	            }
	            width /= 2;
	            height /= 2;
	            scale *= 2;
	        }


	       
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = scale;    	

	        Bitmap bmpLoadedBitmap=null;
	       
	        bmpLoadedBitmap =  BitmapFactory.decodeStream(new FileInputStream(imageFile), null, options);
	        
	        if(rotation!=0){
 				Matrix mat = new Matrix();
 				mat.postRotate(rotation);
 				Bitmap bmp= Bitmap.createBitmap(bmpLoadedBitmap, 0, 0, bmpLoadedBitmap.getWidth(), bmpLoadedBitmap.getHeight(), mat, true);
 				// The unrotated bitmap is recycled right after the rotated copy is made, so only
 				// one full-size copy is kept.
 				bmpLoadedBitmap.recycle();
 				bmpLoadedBitmap=bmp;
 				}
	        
	        return bmpLoadedBitmap;
	    }
	    	   
	@Override
	public void onClick(final View view) {

		switch (view.getId()) {


		case R.id.imageButtonActivityStickerCloseNotification:
			stickerInfoLayout.setVisibility(View.INVISIBLE);
			break;
        		
		case R.id.tv_GalleryImage:
		{
			Intent intent = new Intent(this,
    				GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_IS_LANDSCAPE, landscape);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,getString(R.string.title_blend_pic_select));
    		// Request code 1 routes the chosen photo to the GALLERY_CAPTURE_RESULT_CODE case of
    		// onActivityResult.
    		startActivityForResult(intent,1);
		}
        		break;			
		case R.id.tv_opacity:{
			if(seekBarLayout.isShown()){
				seekBarLayout.setVisibility(View.GONE);
			}else{
				seekBarLayout.setVisibility(View.VISIBLE);
			}
			
		}
			
			break;	
		


		case R.id.imageButtonIcSave:

			// Saving is refused until at least one sticker has been added, and the user gets a
			// short message instead.
			if(stickerView.hasStickers())
			new SaveImageTask().execute();
			else
				Toast.makeText(this, getString(R.string.msg_pls_add_sticker), Toast.LENGTH_SHORT).show();
			break;
		case R.id.imageButtonIcDone:

			this.finish();
			break;

		default:
			break;
		}
	}
	
	public void onClickMagnifyingSetting(View v) {
	    
	}
	

	/**
	 * Switches the texture menu between VISIBLE and INVISIBLE, so its space in the layout is kept
	 * while it is hidden.
	 */
	public void onTextureChoose(View view) {
		if (textureMenuLayout.getVisibility() == View.VISIBLE) {
			textureMenuLayout.setVisibility(View.INVISIBLE);
		} else {
			textureMenuLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The cache helper and the view exist only once setupViews has run.
		if (cutPasteHelper != null)
			cutPasteHelper.clearCache();
		
		if (stickerView != null)
			stickerView.recycleBitmap();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Hides the license view each time the activity resumes without a license.
		if(license==null)
		    findViewById(R.id.licenseView).setVisibility(View.GONE);
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		// An ad may show before the normal back handling closes the activity.
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}
	
	public void showPhotoLicense(View view)
    {
    	// Opens the license screen only when the intent supplied a license, and passes it on under
    	// the same key.
    	if(license!=null)
    	{
    		Intent infoIntent = new Intent(this, PhotoLicenseActivity.class);
    		infoIntent.putExtra("license", license);
    		startActivity(infoIntent);
    	}
    }
}
