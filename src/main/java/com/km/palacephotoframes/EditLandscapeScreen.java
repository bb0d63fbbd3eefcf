/*
 * Runs a landscape photo-frame editor: it picks a frame layout, gets the frame image from a
 * drawable resource, the ImageLoader disk cache or an async ImageLoadTask, and then renders a
 * shape-masked slot overlay with FrameRenderTask. The user taps a slot's add-photo button, which
 * stores the slot in selectedGalleryIndex and opens the gallery, so the picked photo can be fitted
 * into that slot. The user can also add text art, stickers and freehand drawing. The static
 * currentFrame holds the active layout, which getFramePositions, removeTappedObject and the render
 * task read and rebuild. onCreate must read the isCollage, url and license extras before
 * initViews, because the frame choice depends on them. Saving captures the view, trims its
 * transparent edges, and writes a JPEG to a camera folder on a background task.
 */
package com.km.palacephotoframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.drawonphotolib.style.BrushStyle;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.util.BitmapLoader;
import com.km.palacephotoframes.util.BrushSizeHelper;
import com.km.palacephotoframes.util.DrawingSettingsHelper;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape.OnButtonClickListener;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape.OnTapListener;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EditLandscapeScreen extends Activity
		implements
			OnClickListener,BrushStyleListener,BitmapLoadListener,OnButtonClickListener,OnTapListener
{

	/**
	 * Picks one element uniformly with a fresh Random each call; an empty array makes nextInt(0)
	 * throw IllegalArgumentException.
	 */
	public static int pickRandom(int[] color_array) {
		return color_array[(new Random()).nextInt(color_array.length)];
	}
	/**
	 * Last brush chosen in the drawing panel, handed back to each new DrawOnPhotoDialog so it
	 * reopens with that brush; null until a drawing object is first selected.
	 */
	private BrushStyle drawingState;
	private ProgressDialog saveProgressDialog,loadingDialog=null;
	Bitmap frameBitmap;
	TextView shapTxtView,saveTextView;
	private ArrayList<String> imagePath;
	private boolean isCollage;
	/**
	 * frameIdx comes from the "frameindex" extra; -1 means the layout is built from the loaded
	 * image rather than taken from the layout list.
	 */
	private int textColor,frameIdx=0,mframeIdx=-1;
	/**
	 * Static so the static getFramePositions can read it; onCreate resets it to null so initViews
	 * never starts from a frame left by an earlier screen.
	 */
	public static FrameItem currentFrame;
	private View brushView;
	String image;
	private String license;
	/**
	 * Request code for the text art activity, kept apart from 0 (path list), 1 (gallery pick) and
	 * 1001 (stickers) in onActivityResult.
	 */
	private final int textRequestCode=1100;
	private int frameShape;
	public DrawOnPhotoDialog drawonPhotoView;
	DrawViewLandScape drawViewlandScaper;
	public EditLandscapeScreen() {
	}

	/**
	 * Decodes as dithered RGB_565, which uses half the memory of ARGB_8888; reScaleImage false
	 * keeps the resource's raw pixel size instead of density scaling. Any decode exception is
	 * printed and null is returned.
	 */
	private Bitmap loadBitmapResource(int resId, boolean reScaleImage) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			if (reScaleImage) {
				opt.inScaled = true;
			} else {
				opt.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resId, opt);
		} catch (Exception e ) {
			e.printStackTrace();
		} 
		return bitmap;
	}

	/**
	 * Display.getSize only exists from API 13, so on older platforms the call throws
	 * NoSuchMethodError and the deprecated width and height getters fill the point instead.
	 */
	@SuppressLint("NewApi")
	@Deprecated
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
	/**
	 * Reshapes the given bound in place to the bitmap's aspect ratio and keeps its centre.
	 * Example: a 400x200 bitmap and a 100x100 bound centred at (50,50) give a ratio of 2, a kept
	 * height of 100 and a width of 200, so the result is (-50,0,150,100).
	 */
	private RectF fitRectToBitmap(Bitmap bmp,RectF stickerBound) {
		if (bmp.getWidth()>bmp.getHeight()) {
			float ratio = (float) bmp.getWidth()/bmp.getHeight();
			float newHeight = stickerBound.height();
			float newWidth = ratio * newHeight;
			stickerBound.set(stickerBound.centerX() - newWidth/2, stickerBound.centerY() - newHeight/2, stickerBound.centerX() + newWidth/2, stickerBound.centerY() + newHeight/2);
		}else{
			float ratio = (float) bmp.getHeight()/bmp.getWidth();
			float newWidth = stickerBound.width();
			float newHeight = ratio * newWidth;
			stickerBound.set(stickerBound.centerX() - newWidth/2, stickerBound.centerY() - newHeight/2, stickerBound.centerX() + newWidth/2, stickerBound.centerY() + newHeight/2);
		}
		return stickerBound;
	}

	// Shows the add-photo button again on the frame slot whose area contains the tapped point.
	void removeTappedObject(TouchPoint touchPoint) {
		// Each slot is tested as a rectangle centred on its circle centre and sized by the slot
		// rect times BitmapUtils.ratio. The view's rotated bounds win when it has them, and the
		// first slot hit ends the search, so overlapping slots resolve to the lower index.
		float[][] mpositionfr = EditLandscapeScreen.getFramePositions();
		for (int i = 0; i < mpositionfr.length; i++) {
			float xPosition = mpositionfr[i][0];
			float yPosition = mpositionfr[i][1];

			float height = currentFrame.getRects().get(i).height();
			float width = currentFrame.getRects().get(i).width();

			width = BitmapUtils.ratio * width;
			height = BitmapUtils.ratio * height;

			RectF slotRect = new RectF(xPosition - width / 2, yPosition
					- height / 2, xPosition + width / 2, yPosition + height
					/ 2);
			// mapToView reads the view's base bitmap, so this needs the frame to be set on the
			// view already.
			slotRect = mapToView(screenSize, slotRect);
			RectF stickerBound=drawViewlandScaper.getRotatedBounds(i);
			if(stickerBound == null){
				stickerBound = slotRect;
			}
			if (stickerBound.contains(touchPoint.getX(), touchPoint.getY())) { 
				drawViewlandScaper.showSticker(i);
				break;
			}
		}
	}

	/**
	 * A null decode is ignored. Otherwise the image becomes a free sticker placed centred
	 * horizontally and a third of the way down. Example: a 1200x600 view and a 300x150 image give
	 * x=600-150=450 and y=200-50=150.
	 */
	private void addImageFromPath(String path) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if(bmp != null){
			StickerItem sticker = new StickerItem(bmp, getResources());
			drawViewlandScaper.addImage(sticker);
			int position[] = { drawViewlandScaper.getWidth() / 2 - bmp.getWidth() / 2,
					drawViewlandScaper.getHeight() / 3 - bmp.getHeight() / 3 };
			drawViewlandScaper.placeSticker(this, true, position);
			drawViewlandScaper.invalidate();
		}
	}

	boolean addPhotoToFrame(String path,FrameItem frameItem) {
		// selectedGalleryIndex is 1-based, set in onButtonClick, hence the -1 for the rects list.
		// The scale maps frame pixels to the clip rect: a 2000-wide frame in a 1000-wide clip
		// gives 0.5, so a 200x100 slot centred at (400,300) becomes 100x50 centred at (200,150).
		float frameBitmapScale = (float)drawViewlandScaper.clipRect.width() / frameItem.getWidth();
		float cx = frameItem.getRects().get(selectedGalleryIndex - 1).centerX() * frameBitmapScale;
		float cy = frameItem.getRects().get(selectedGalleryIndex - 1).centerY() * frameBitmapScale;
		float width = frameItem.getRects().get(selectedGalleryIndex - 1).width() * frameBitmapScale;
		float height = frameItem.getRects().get(selectedGalleryIndex - 1).height() * frameBitmapScale;
		
		RectF rect = new RectF(cx - width/2,cy - height/2, cx + width/2, cy + height/2);
		// The picked photo is decoded scaled toward half the screen size to limit memory.
		Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, path, screenSize.x/2, screenSize.y/2);
		RectF mappedRect = new RectF(rect);
		// Shifting by the clip rect's origin turns the slot rect into view coordinates; this rect
		// is used only when the view reports no rotated bounds for the slot.
		mappedRect.offset(drawViewlandScaper.clipRect.left, drawViewlandScaper.clipRect.top);
		// Returning before hideSticker leaves the slot's add-photo button in place when the photo
		// can't be loaded.
		if (bitmap == null) {
			return false;
		}
		Resources resources = getResources();
		TextOverImageSticker imageSticker = new TextOverImageSticker(bitmap, resources);
		imageSticker.setBounds(rect);
		imageSticker.setImagePath(path);
		imageSticker.setEditable(true);
		imageSticker.setLocked(false);
		// When the view has rotated bounds for the slot, they are reshaped to the photo's aspect
		// ratio so the photo is not stretched.
		RectF stickerBound=drawViewlandScaper.getRotatedBounds(selectedGalleryIndex -1);
		if(stickerBound != null)
			stickerBound = fitRectToBitmap(bitmap, stickerBound);
		// The slot's add-photo button is hidden and the view's drawing baked before the photo
		// sticker is added and resized to the chosen bounds.
		drawViewlandScaper.hideSticker(selectedGalleryIndex  - 1);
		drawViewlandScaper.bakeDrawing();
		if(stickerBound == null){
			stickerBound = mappedRect;
		}
		drawViewlandScaper.addImage(imageSticker);
		drawViewlandScaper.resizeLastImage(getBaseContext(),stickerBound);
		return true;
	}

	/**
	 * Only starts the background task; write errors are caught inside saveBitmapToGallery, so this
	 * never actually throws.
	 */
	private void saveFrame(Bitmap bitmap) throws FileNotFoundException {
		new SaveFrameTask(bitmap).execute();
	}

	private boolean saveBitmapToGallery(Bitmap currentFinalBitmap) {
		boolean returnstatus = false;
		File savedfile = null;
		File folder = getCameraDirectory();
		// The mkdirs result isn't checked; if the folder still can't be created, FileOutputStream
		// throws and the method returns false.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File imageFile = new File(folder, "waterfalls" + System.currentTimeMillis()
				+ ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(imageFile);
			currentFinalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
			out.flush(); 
			out.close();
			savedfile = imageFile;
			ContentValues contentvalues = new ContentValues();
			contentvalues
			.put(android.provider.MediaStore.Video.VideoColumns.DATA,
					imageFile.getPath());
			contentvalues.put(MediaStore.Video.VideoColumns.DATE_TAKEN,
					savedfile.lastModified());
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentvalues);
			getContentResolver().notifyChange(
					Uri.parse("file://" + savedfile.getPath()),
					null);
			returnstatus = true;
		}catch (Exception e)
		{
		}
		return returnstatus;
	}
	/**
	 * Builds one row per slot rect as [circle centre x, circle centre y, frame width, frame
	 * height]; the last two columns repeat in every row. It needs currentFrame set and at least as
	 * many circles as rects.
	 */
	public static float[][] getFramePositions() {
		float[][] coordinates = new float[currentFrame.getRects()
				.size()][4];
		for (int i = 0; i < currentFrame.getRects().size(); i++) {
			coordinates[i][0]=currentFrame.getCircles().get(i).getCenterX();
			coordinates[i][1]=currentFrame.getCircles().get(i).getCenterY();
			coordinates[i][2]=currentFrame.getWidth();
			coordinates[i][3]=currentFrame.getHeight();
		}
		return coordinates;
	}

	// Crops the bitmap to the bounding box of its non-transparent pixels.
	private Bitmap trimTransparentBorder(Bitmap source) {
		int imageHeight = source.getHeight();
		int imageWidht = source.getWidth();
		// The bounds start inverted (start at the full size, end at 0), so the first
		// non-transparent pixel tightens all four.
		int objXStart = imageWidht;
		int objYStart = imageHeight;
		int objXEnd = 0, objYEnd = 0;
		int objWidth = 0, objHeight = 0;

		// Reads every pixel with getPixel, so the cost grows with width times height; this is why
		// it runs on the save task's background thread.
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				if (source.getPixel(x, y) != Color.TRANSPARENT) {
					if (objYStart > y)
						objYStart = y;
					if (objYEnd < y)
						objYEnd = y;
					if (objXStart > x)
						objXStart = x;
					if (objXEnd < x)
						objXEnd = x;
				}
			}
		}
		// Example: opaque pixels only at x 10..19 and y 5..9 give a 10x5 crop at (10,5). A fully
		// transparent image leaves the width at 0-w+1, which is at most 0, so the source is
		// returned unchanged.
		objWidth = objXEnd - objXStart + 1;
		objHeight = objYEnd - objYStart + 1;
		// Ensure that the bitmap size is not zero
		if (objWidth > 0 && objHeight > 0) {
			source = Bitmap.createBitmap(source, objXStart, objYStart, objWidth,
					objHeight);
		}
		return source;
	}
	private DrawingObject selectedDrawing;
	/**
	 * Copied from the selected DrawingObject in onDrawingObjectSelected to build drawingState.
	 */
	private int brushColor, brushSize,brushAngle,brushDensity,brushStyle;
	private TextView addTextButton;
	private TextView drawOnImageButton;
	private TextView addStickersButton;



	private void initViews() {
		drawViewlandScaper = (DrawViewLandScape)findViewById(R.id.drawView);	
		screenSize = getDisplaySize (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay ());
		drawViewlandScaper.setFreHandDrawMode(false);
		drawViewlandScaper.setOnTapListener(this);
		drawViewlandScaper.setBrushSize(BrushSizeHelper.getBrushSize(this));
		drawViewlandScaper.setDrawColor(Color.parseColor("#FFFFFF"));
		drawViewlandScaper.setOnButtonClickListener(this);
		addTextButton = (TextView) findViewById(R.id.tv_addtext);
		drawOnImageButton = (TextView) findViewById(R.id.tv_drawonimage);
		addStickersButton = (TextView) findViewById(R.id.tv_addStickers);
		
		// One random colour per screen, passed as the starting colour to the text art activity.
		textColor = pickRandom(AppPaths.colorChoices);
		saveTextView = (TextView) findViewById(R.id.tv_save);
		addTextButton.setOnClickListener(this);
		drawOnImageButton.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		saveTextView.setOnTouchListener(new TextColorTouchListener(this));
		addStickersButton.setOnTouchListener(new StickerTouchListener(this));
		// Defaults to -1 when the extra is missing, which selects the load-from-image path below.
		frameIdx = getIntent().getIntExtra("frameindex", -1);
		
		if(frameBitmap == null){
			if(frameIdx >=0){
				if(sdkVersion > 10){
					if(isCollage){
						currentFrame = FrameLayouts.buildLayoutList(this,2).get(frameIdx);
					}else{
						currentFrame = FrameLayouts.buildLayoutList(this,1).get(frameIdx);
					}
				}else{
					currentFrame=FrameLayouts.buildLayout(this, 800, 480, image, isCollage);
				}
			}
			// With frameIdx -1, currentFrame is still null here, so control reaches the else
			// branch. Its frameIdx check skips the cache lookup, and the url extra's file is
			// loaded instead.
			if (currentFrame != null && currentFrame != null && currentFrame.getImageUri().contains("drawable://")) {
				frameBitmap = BitmapUtils.decodeSampled(this, FrameConfig.getFrameResId(currentFrame.getImageUri()));
				Bitmap resizeBitmap= loadBitmapResource(R.drawable.btn_addphoto, false);
				// The render task runs asynchronously, so setButtonGroup on the next line runs
				// before the masked overlay is ready.
				new FrameRenderTask().execute(frameIdx);
				drawViewlandScaper.setButtonGroup(frameViewdIdx,  resizeBitmap, screenSize);
			}else{
				ImageLoader loader = ImageLoader.getInstance();
				// getDiskCache().get maps the frame's URI to its cache file; the file is decoded
				// at full size (inSampleSize 1) only when it exists.
				if(frameIdx != -1 && loader.getDiskCache().get(FrameLayouts.loadedUris.get(frameIdx)).exists()){
					String absolutePath =  loader.getDiskCache().get(FrameLayouts.loadedUris.get(frameIdx)).getAbsolutePath();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					frameBitmap = BitmapFactory.decodeFile(absolutePath, opts);

					Bitmap resizeBitmap= loadBitmapResource(R.drawable.btn_addphoto, false);
					new FrameRenderTask().execute(frameIdx);
					drawViewlandScaper.setButtonGroup(frameViewdIdx,  resizeBitmap, screenSize);
				}else{
					if(image != null){
						new ImageLoadTask(EditLandscapeScreen.this, "file://"+image, this,false).execute();
					}else{
						new ImageLoadTask(EditLandscapeScreen.this, currentFrame.getImageUri(), this,false).execute();
					}
				}
			}
		}
	}

	//frame view id 
	private int frameViewdIdx = 0;

	private Point screenSize;
	/**
	 * The 1-based slot of the last tapped add-photo button, read by addPhotoToFrame.
	 */
	private int selectedGalleryIndex = 0;
	View shapeLayout;

	/**
	 * Draws the whole view into an ARGB_8888 bitmap of the view's size; the alpha channel keeps
	 * the transparent areas that trimTransparentBorder crops away.
	 */
	private Bitmap captureCanvas() {

		Bitmap finalbitmap = Bitmap.createBitmap(drawViewlandScaper.getWidth(),
				drawViewlandScaper.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas compCanvas = new Canvas(finalbitmap);
		drawViewlandScaper.draw(compCanvas);
		return finalbitmap;
	}

	private void applyFrameOverlay(Bitmap finalFrameToApply) {
		for (int i = 0; i < currentFrame.getCircles().size(); i++) {
			// Hands the masked overlay and the current layout to the view once for each circle in
			// the frame.
			drawViewlandScaper.loadStickers(finalFrameToApply,currentFrame);
		}
	}

	/**
	 * start the gallery intent
	 */
	private void openGalleryPicker() {
		// Request code 1 sends the picked path to PhotoLoadTask in onActivityResult; single-pick
		// mode returns one path.
		shapeLayout.setVisibility(View.GONE);
		Intent gallery = new Intent(this,GalleryTabActivity.class);
		gallery.putExtra(GalleryExtras.EXTRA_SINGLE_PICK, true);
		gallery.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.title_pic_select));
		startActivityForResult(gallery,1);
	}

	// Maps a rectangle from frame bitmap coordinates to view coordinates.
	public RectF mapToView(Point disp, RectF rect) {

		// Each ratio is the display size minus twice the view's inset, divided by the view
		// bitmap's size. Example: a 1280-wide display, a left inset of 40 and a 1000-wide bitmap
		// give 1200/1000 = 1.2, so a left edge of 100 maps to 160. Each edge is then shifted by
		// the matching edge of boundsRect.
		RectF outRect = new RectF();
		Bitmap bmp = drawViewlandScaper.getBitmap();
		float viewWidth = disp.x;
		float viewHeight = disp.y;
		final int bmpHeight = bmp.getHeight();
		final int bmpWidht = bmp.getWidth();
		final int actualHeight = (int) (viewHeight - (2 * drawViewlandScaper.boundsRect.top));
		final int actualWidht = (int) (viewWidth - (2 * drawViewlandScaper.boundsRect.left));
		float heightRatio = (actualHeight*1f)/(bmpHeight*1f);
		float widthRatio = (actualWidht*1f)/(bmpWidht*1f);

		float left     = rect.left;
		float right   = rect.right;
		float top  = rect.top;
		float bottom = rect.bottom;


		left = (left * widthRatio) + drawViewlandScaper.boundsRect.left;
		right = (right * widthRatio) + drawViewlandScaper.boundsRect.right ;

		top = (top * heightRatio) + drawViewlandScaper.boundsRect.top;
		bottom = (bottom * heightRatio) + drawViewlandScaper.boundsRect.bottom;
		outRect.set(left, top, right, bottom);
		return outRect;
	}

	RelativeLayout colorPanel;
	public void openBrushTool() {
		// A new dialog is built on each call and seeded with the saved drawingState. Its view is
		// added to the colorRelative layout, which is made clickable while the brush panel is open
		// and made unclickable again in onDrawingObjectSelected.
		drawonPhotoView = new DrawOnPhotoDialog(EditLandscapeScreen.this,DrawingSettingsHelper.getSettings(this),true,new DrawOnPhotoListenerForLandscapeScreen(this), this,drawingState);
		if(drawonPhotoView.isShowing())
		{
			colorPanel.removeView(drawViewlandScaper);
			drawonPhotoView.hide();
		}
		else
		{
			brushView=drawonPhotoView.getView();
			colorPanel=(RelativeLayout) findViewById(R.id.colorRelative);
			colorPanel.setClickable(true);
			colorPanel.addView(brushView);	
			drawonPhotoView.show();
		}
	}

	@Override
	public void onButtonClick(int type, int index) {
		selectedGalleryIndex = index;
		openGalleryPicker();

	}

	/**
	 * Trims and saves the captured bitmap off the UI thread. On success it shows an ad if one is
	 * ready and otherwise a toast. It always recycles the bitmap afterwards, so the caller must
	 * not reuse it.
	 */
	public class SaveFrameTask extends AsyncTask<Void, Void, Void> {
		boolean saved = false;
		Bitmap bmp = null;
		public SaveFrameTask(Bitmap b) {
			bmp = b;
		}
		@Override
		protected void onPreExecute() {
			saveProgressDialog.show();
		}
		@Override
		protected void onPostExecute(Void result) {
			saveProgressDialog.dismiss();
			if (saved) {
				if (AdManager.isAdReady(getApplication())) {
					AdManager.showAd();
				} else {
					Toast.makeText(EditLandscapeScreen.this,
							R.string.text_frame_saved_successfully, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(EditLandscapeScreen.this,
						R.string.text_unable_to_save_check_disk_space, Toast.LENGTH_LONG)
						.show();
			}
			if(bmp != null){
				bmp.recycle();bmp = null;
			}
			super.onPostExecute(result);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// A bitmap recycled before the task ran is skipped, which leaves saved false and shows
			// the disk-space toast.
			if (!bmp.isRecycled()) {
				bmp = trimTransparentBorder(bmp);
				saved = saveBitmapToGallery(bmp);
			}
			return null;
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		if(bitmap != null){
			frameBitmap = bitmap;
			drawViewlandScaper.setBaseBitmap(frameBitmap);
			drawViewlandScaper.invalidate();
			Bitmap resizeBitmap= loadBitmapResource(R.drawable.btn_addphoto, false);
			if(frameIdx == -1){
				currentFrame = FrameLayouts.buildLayoutForUri(EditLandscapeScreen.this, bitmap.getWidth(), bitmap.getHeight(),image,isCollage);
			}
			new FrameRenderTask().execute(frameIdx);
			drawViewlandScaper.setButtonGroup(frameViewdIdx,  resizeBitmap, screenSize);
		}else{
			finish();
		}
	}

	@Override
	public void onTap(RectF rect, Path path, List<Point> points) {
	}

	private int sdkVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_land_screen);
		currentFrame= null;
		sdkVersion = Build.VERSION.SDK_INT ;
		frameShape = R.drawable.circle;
		saveProgressDialog = new ProgressDialog(this);
		saveProgressDialog.setMessage(getString(R.string.text_saving_image));
		saveProgressDialog.setCancelable(false);
		shapeLayout = findViewById(R.id.layoutShapeselection);
		shapTxtView = (TextView) findViewById(R.id.txtView_shapeSelection);
		shapTxtView.setOnClickListener(new ToggleLayoutClickListener(this));
		Intent mIntent = getIntent();

		isCollage = mIntent.getBooleanExtra("isCollage", false);
		license = mIntent.getStringExtra("license");
		image = mIntent.getStringExtra("url");
		// Without a license extra the license view is hidden; showPhotoLicense also does nothing
		// in that case.
		if(license == null){
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}
		initViews();

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_addtext:
				drawViewlandScaper.setFreHandDrawMode(false);
				Intent textOverImageIntent = new Intent(EditLandscapeScreen.this,TextArtLibActivity.class);
				textOverImageIntent.putExtra(TextArtExtras.KEY_FROM_IMAGE, false);
				textOverImageIntent.putExtra(TextArtExtras.KEY_FULL_SCREEN, true);
				textOverImageIntent.putExtra(TextArtExtras.KEY_FROM_IMAGE, true);
				textOverImageIntent.putExtra(TextArtExtras.KEY_COLOR,textColor);
				startActivityForResult(textOverImageIntent, textRequestCode);	
				break;
				
			case R.id.tv_drawonimage:
				shapeLayout.setVisibility(View.GONE);
				drawViewlandScaper.setFreHandDrawMode(true);
				openBrushTool();
				break;
				
			case R.id.tv_save:
				drawViewlandScaper.setFreHandDrawMode(false);
				shapeLayout.setVisibility(View.GONE);
				boolean hasText = false;
				// The save goes ahead only if a TextOverImageSticker exists; in this class those
				// are made for photos put into slots and from the path-list result, while text art
				// and stickers are StickerItem.
				if(drawViewlandScaper.getImages().size()>0){
					for (int i = 0; i < drawViewlandScaper.getImages().size(); i++) {
						if(drawViewlandScaper.getImages().get(i) instanceof TextOverImageSticker){
							hasText = true;
							break;
						}
					}
				}
				if(hasText){
					// skipDecorations is set only for the capture and cleared right after, so the
					// on-screen view draws as before.
					drawViewlandScaper.skipDecorations = true;
					Bitmap finalBitmap = captureCanvas();
					drawViewlandScaper.skipDecorations = false;
					try {
						saveFrame(finalBitmap);
					} catch (FileNotFoundException e) {
						Toast.makeText(this, R.string.text_unable_to_save_check_disk_space, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(EditLandscapeScreen.this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
				}
				
				
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Codes: 0 returns a path list, 1 a single gallery pick, textRequestCode a rendered text
		// image, and 1001 a sticker path list.
		switch (requestCode) {
		case 0:
			imagePath = (ArrayList<String>) intent.getSerializableExtra("list");
			new ImagePathsTask().execute();
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					// This local shadows the image field, so the url extra read in onCreate stays
					// unchanged.
					String image = intent.getStringExtra("path");
					if (image != null) {
						new PhotoLoadTask(EditLandscapeScreen.this).execute(image);
					}
				}
			}
			break;
			case textRequestCode:
				if (resultCode == RESULT_OK && null != intent) {
					String textImagePath = intent.getStringExtra("textimgurl");
					if(textImagePath != null){
						addImageFromPath(textImagePath);
					}
				}
				break;
			case 1001:
				if (resultCode == RESULT_OK) {
					ArrayList<String> stickerPathList = intent.getStringArrayListExtra("StickerpathList");
					if(stickerPathList!=null)
					{
						for (int i = 0; i < stickerPathList.size(); i++) {
							// Each sticker is loaded synchronously on the calling thread. Every
							// sticker gets the same centred, one-third-down position, and the view
							// redraws once after the loop.
							Bitmap bitmap =ImageLoader.getInstance().loadImageSync(stickerPathList.get(i));
							if(bitmap != null)
							{
							StickerItem sticker= new StickerItem(bitmap,getResources());
							drawViewlandScaper.addImage(sticker);
							int position[] = {drawViewlandScaper.getWidth() / 2- bitmap.getWidth() / 2,drawViewlandScaper.getHeight() / 3- bitmap.getHeight() / 3 };
							drawViewlandScaper.placeSticker(this, true, position);
							}
						}
						drawViewlandScaper.invalidate();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// A ready ad is shown before the default back handling finishes the activity.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	public void showPhotoLicense(View view) {
		if (license != null) {
			Intent licenseIntent = new Intent(this,PhotoLicenseActivity.class);
			licenseIntent.putExtra("license", license);
			startActivity(licenseIntent);
		}
	}

	/**
	 * Loads each path at about 300x300 into a locked, non-editable sticker. Any exception returns
	 * 0, which shows a toast and closes the screen; otherwise the view redraws.
	 */
	class ImagePathsTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			if (result == 0) {
				Toast.makeText(EditLandscapeScreen.this, R.string.Unable_to_create_Frame,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				drawViewlandScaper.invalidate();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (imagePath != null) {
				try {
					Resources resources = getResources();
					Bitmap bmp = null;
					for (int i = 0; i < imagePath.size(); i++) {
						if (i < imagePath.size()) {
							bmp = BitmapLoader.loadScaledBitmap(getBaseContext(), imagePath.get(i), 300, 300);
						}else{
							bmp = null;
						}

						TextOverImageSticker sticker = new TextOverImageSticker(bmp, resources);
						sticker.setImagePath(imagePath.get(i));
						sticker.setEditable(false);
						sticker.setLocked(true);
						drawViewlandScaper.addImage(sticker);
						drawViewlandScaper.resizeLastImage(getBaseContext(), null);
					}
				} catch (Exception e) {
					return 0;
				}
			}
			return 1;
		}

	}

	/**
	 * Rebuilds currentFrame in the background with the same choice as initViews, except that older
	 * SDKs use frameBitmap's real size. It then builds the slot mask for the current frameShape.
	 * On success the view gets the frame bitmap and overlay; a failing dismiss is ignored.
	 */
	private class FrameRenderTask extends AsyncTask<Integer, Void, Bitmap> {

		ProgressDialog mdialog;

		@Override
		protected void onPreExecute() {
			mdialog = new ProgressDialog(EditLandscapeScreen.this);
			mdialog.setCancelable(false);
			mdialog.setMessage(getString(R.string.text_creating_frame));
			mdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if(sdkVersion > 10){
				if(frameIdx == -1){
					currentFrame= FrameLayouts.buildLayoutForUri(EditLandscapeScreen.this, frameBitmap.getWidth(), frameBitmap.getHeight(), image,isCollage);
				}else
				if(isCollage){
					currentFrame = FrameLayouts.buildLayoutList(EditLandscapeScreen.this,2).get(frameIdx);
				}else{
					currentFrame = FrameLayouts.buildLayoutList(EditLandscapeScreen.this,1).get(frameIdx);
				}
			}else{
				currentFrame=FrameLayouts.buildLayout(EditLandscapeScreen.this, frameBitmap.getWidth(), frameBitmap.getHeight(), image, isCollage);
			}

			return BitmapUtils.buildMaskedBitmap(getBaseContext(),
					currentFrame.getCircles(),frameBitmap.getWidth(), frameBitmap.getHeight(), frameShape,currentFrame.getWidth(), currentFrame.getHeight());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				drawViewlandScaper.setBaseBitmap(frameBitmap);
				applyFrameOverlay(result);
				drawViewlandScaper.invalidate();
			}
			try {
				mdialog.dismiss();
			} catch (Throwable e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Each shape handler re-renders only when the shape actually changes, so tapping the active
	 * shape does nothing but leave the selector open.
	 */
	public void onCircleClick(View view) {
		if (frameShape != R.drawable.circle) {
			frameShape = R.drawable.circle;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(frameIdx);
		}
	}

	public void onStarClick(View view) {
		if (frameShape != R.drawable.star) {
			frameShape = R.drawable.star;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(frameIdx);
		}
	}

	public void onHeartClick(View view) {
		if (frameShape != R.drawable.heart) {
			frameShape = R.drawable.heart;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(frameIdx);
		}
	}

	public void onRectangleClick(View view) {
		if (frameShape != R.drawable.rectangle) {
			frameShape = R.drawable.rectangle;
			shapeLayout.setVisibility(View.GONE);
			new FrameRenderTask().execute(frameIdx);
		}
	}

	/**
	 * Prefers DCIM's camera_dir subfolder. Otherwise it takes the DCIM subfolder with the most
	 * entries, skipping two names from string resources; the strict > keeps the first folder on
	 * ties and never picks an empty one. If none qualifies, it falls back to Pictures.
	 */
	public File getCameraDirectory() {
			
			File baseFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File cameraFolder=new File(baseFolder,this.getString(R.string.camera_dir));
			
			if(!cameraFolder.exists() || !cameraFolder.isDirectory()){
				
				File[] volumes = baseFolder.listFiles();
				cameraFolder = null;
				int max = 0;
				
				if (volumes != null && volumes.length > 0) {
					for (File v : volumes) 
					{
						if (v.isDirectory() && v.listFiles().length > max
								&& !v.getName().equalsIgnoreCase(this.getString(R.string.thumbnails))
								&& !v.getName().equalsIgnoreCase(this.getString(R.string.Facebook))) {
							max = v.listFiles().length;
							cameraFolder = v;
						}
					}
				} 
				
				
				if(cameraFolder == null){
					cameraFolder =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
				}
			}
			return cameraFolder;
	
		}
	@Override
	public void onDrawingObjectSelected(Object obj) {
		if (obj != null) {
			drawViewlandScaper.setDrawingObject(obj);
			selectedDrawing=(DrawingObject) obj;
			brushColor = selectedDrawing.getColor();
			brushSize = selectedDrawing.getSize();
			brushAngle=(int) selectedDrawing.getAngle();
			brushDensity=selectedDrawing.getDensity();
			brushStyle=selectedDrawing.getStyle();
			drawingState =new BrushStyle();
			drawingState.setColor(brushColor);
			drawingState.setSize(brushSize);
			drawingState.setAngle(brushAngle);
			drawingState.setDensity(brushDensity);
			drawingState.setStyle(brushStyle);
		}
		colorPanel.setClickable(false);
	}
	
	@Override
	public void onObjectTap(Object obj, TouchPoint touchPoint) {
		// Each tapped object gets the same option list, with a listener chosen by its type; only
		// the TextOverImageSticker listener also receives the touch point, the input
		// removeTappedObject takes.
		if (obj != null) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.text_choose_your_option);
			if(obj instanceof TextOverImageSticker){
				alertBuilder.setItems(getResources().getStringArray(R.array.Options1), new ObjectDeleteClickListener(this, obj, touchPoint));
			}else if(obj instanceof StickerItem){
				alertBuilder.setItems(getResources().getStringArray(R.array.Options1), new ObjectRemoveClickListener(this, obj));
			}else if(obj instanceof ImageItem){
				alertBuilder.setItems(getResources().getStringArray(R.array.Options1), new ObjectRemoveInvalidateListener(this, obj));
			}
			alertBuilder.create().show();
		}
	}

	@Override
	protected void onDestroy() {
		BrushSizeHelper.setSignature(this,"Northwind");
		BrushSizeHelper.setBrushAlpha(this,-1);
		BrushSizeHelper.setBrushStyle(this,0);
		BrushSizeHelper.setBrushSize(this,0);
		
		if (frameBitmap != null) {
			frameBitmap.recycle();frameBitmap = null;
		}
		drawViewlandScaper.recycleBitmap();
		super.onDestroy();
	}
}
