/*
 * Builds a photo collage inside a chosen SVG shape over a frame background, with stickers, text
 * art and freehand drawing layered on top, and saves the result to the device gallery. On creation
 * it loads the frame background, waits for the collage view's first layout, then parses the first
 * shape on a background task and shows it with an add-photo button. Picking a photo from the
 * gallery fits it to the shape's bounds, and picking a new shape reparses the paths and moves any
 * existing photo into it. The shared SvgPaths.paths list is what the loading task fills and every
 * shape method reads. Saving captures the view, crops away transparent margins and writes a JPEG
 * off the UI thread.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.style.BrushStyle;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.shapecollagescreen.constants.CollageResourceIds;
import com.km.palacephotoframes.shapecollagescreen.constants.ShapeSelectListener;
import com.km.palacephotoframes.util.BitmapLoader;
import com.km.palacephotoframes.util.DrawingSettingsHelper;
import com.km.svg.SvgParser;
import com.km.svg.SvgPathScaler;
import com.km.svg.SvgPaths;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ShapeCollageActivity extends Activity implements View.OnClickListener, BrushStyleListener, BitmapLoadListener,
		ShapeCollageView.OnButtonClickListener, ShapeCollageView.OnShapeTapListener, ShapeSelectListener

{
	/**
	 * Static, so the last chosen frame outlives this activity and is reused by loadFrameBackground
	 * when no frame index is given.
	 */
	public static FrameItem selectedFrame;
	/**
	 * Set either synchronously by loadFrameBackground or later by onBitmapLoaded; null until one
	 * of them succeeds.
	 */
	Bitmap backgroundBitmap;
	private ProgressDialog saveProgressDialog;
	LinearLayout mainOptionBar, subOptionBar;
	View				shapesTypeLayout;
	private ShapeCollageView collageView;

	/**
	 * Index into CollageResourceIds.shapeStringIds for the shape that LoadShapeTask parses next.
	 */
	private int selectedShapeIndex;
	/**
	 * The gallery photo, decoded at up to a third of the screen size; refreshShape reuses it when
	 * the shape changes.
	 */
	private Bitmap photo;
	private SvgPathScaler	collageHelper;
	private String selectedImagePath, licenseUrl, sourceUrl;
	/**
	 * Set by refreshShape when it finds a PhotoItem to move, and cleared when a photo is tapped
	 * for removal.
	 */
	private boolean hasPhotoImage;
	ImageLoader imageLoader;
	private BrushStyle drawingParams;
	public DrawOnPhotoDialog drawTool;
	private View drawView;
	/**
	 * Copies of the last chosen brush settings, folded into drawingParams so the next drawing
	 * dialog opens with them.
	 */
	private int drawingColor, drawingSize, drawingAngle, drawingDensity, drawingStyle;
	private DrawingObject drawingObject;

	RelativeLayout colorLayout;

	boolean firstLaunch = true;

	/**
	 * Filled in the first layout callback; the gallery result handler divides it by three, so it
	 * must be set before a photo is picked.
	 */
	Point screenSize;
	/**
	 * A fresh Random picks a uniform index; an empty array makes nextInt throw
	 * IllegalArgumentException.
	 */
	public static int randomElement(int[] array) {
		Random rand = new Random();
		int randomIndex = rand.nextInt(array.length);
		return array[randomIndex];
	}

	/**
	 * Decodes a drawable as RGB_565, which has no alpha channel; inScaled controls whether the
	 * decoder applies density scaling. Any decode exception is swallowed and null is returned.
	 */
	private Bitmap loadBitmapResource(int resId, boolean scaleIt) {
		Bitmap ret = null;

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaleIt) {
				opt.inScaled = true;
			} else {
				opt.inScaled = false;
			}

			ret = BitmapFactory.decodeResource(getResources(), resId, opt);
		} catch (Exception e) {
		}

		return ret;
	}

	/* loading shape */
	class LoadShapeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared on the loading thread just before parsing, so paths from the previous shape
			// never mix with the new ones that SvgParser adds.
			SvgPaths.paths.clear();
			// The shape id is a string resource whose name is used to look up a drawable in this
			// package, which SvgParser then reads into SvgPaths.paths.
			String name = getResources().getResourceName(CollageResourceIds.shapeStringIds[selectedShapeIndex]);
			int res = getResources().getIdentifier(name, "drawable", getPackageName());
			SvgParser.parse(ShapeCollageActivity.this, res);
			// Uses the view's laid-out size, which is why the first load is started from the
			// layout listener rather than from onCreate.
			collageHelper.scaleToSize(collageView.getWidth(), collageView.getHeight());
			// On the first load (applyShapeOnLoad false) the initial shape and background are set
			// up on the UI thread here; after a shape pick, refreshShape runs in onPostExecute
			// instead.
			if (!applyShapeOnLoad) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshCollage(selectedShapeIndex);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (applyShapeOnLoad) {
				refreshShape();
			}
			collageView.invalidate();
		}
	}

	/* add a image from a file path */
	private void addImageFromFile(String path) {
		// Used for text-art results; the image is placed horizontally centred and a third of the
		// way down, offset by a third of its own height.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			StickerItem item = new StickerItem(bitmap, getResources());
			collageView.addImage(item);
			int[] pos = new int[2];
			pos[0] = collageView.getWidth() / 2 - bitmap.getWidth() / 2;
			pos[1] = collageView.getHeight() / 3 - bitmap.getHeight() / 3;
			collageView.placeSticker(this, true, pos);
			collageView.invalidate();
		}
	}

	/* start applying shape to collage */
	private void	setPhotoWithShape(String path, int position)
	{
		// Fits the photo so it covers the shape's bounds. For example, bounds 300x200 and a
		// 600x300 photo give 0.5 from the width, but 300*0.5=150 is under 200, so the height rule
		// raises it to 200/300, about 0.67.
		PhotoItem photoItem = new PhotoItem(photo, getResources());

		RectF outBounds = new RectF();
		SvgPaths.paths.get(position).computeBounds(outBounds, true);
		float scale = outBounds.width() / (float) photo.getWidth();
		if ((float) photo.getHeight() * scale < outBounds.height()) {
			scale = outBounds.height() / (float) photo.getHeight();
		}

		// The scale never drops below 0.4, so a large photo in a small shape overflows the bounds
		// rather than shrinking further.
		if (scale < 0.4f) {
			scale = 0.4f;
		}

		photoItem.setScaleX(scale);
		photoItem.setScaleY(scale);
		photoItem.setImagePath(path);
		photoItem.setSelected(false);

		// Overlay 0 is the add-photo button set by initShapeFrame; it is hidden once a photo fills
		// the shape and shown again when the photo is removed.
		collageView.hideOverlay(0);
		collageView.addImage(photoItem);

		// Hands the bounds and the shape path to the view so the photo is shown within this shape.
		collageView.applyEffectToRect(getBaseContext(), outBounds, SvgPaths.paths.get(position));

		collageView.invalidate();
	}

	/* replace the photo inside the newly selected shape */
	private void refreshShape()
	{
		// Stops at the first PhotoItem and removes it, so only one photo is carried into the new
		// shape. With an empty image list the loop body never runs and hasPhotoImage keeps its
		// earlier value.
		for (int i = 0; i < collageView.getImages().size(); i++) {
			if (collageView.getImages().get(i) instanceof PhotoItem) {
				hasPhotoImage = true;
				collageView.removeImage(collageView.getImages().get(i));
				break;
			}
			hasPhotoImage = false;
		}

		if (hasPhotoImage) {
			// Rebuilds the photo with the same cover-fit and 0.4 floor as setPhotoWithShape,
			// against the newly parsed first path.
			PhotoItem photoItem = new PhotoItem(photo, getResources());

			RectF outBounds = new RectF();
			SvgPaths.paths.get(0).computeBounds(outBounds, true);
			float scale = outBounds.width() / (float) photo.getWidth();
			if ((float) photo.getHeight() * scale < outBounds.height()) {
				scale = outBounds.height() / (float) photo.getHeight();
			}

			if (scale < 0.4f) {
				scale = 0.4f;
			}

			photoItem.setScaleX(scale);
			photoItem.setScaleY(scale);
			photoItem.setImagePath(selectedImagePath);

			collageView.hideOverlay(0);
			collageView.addImage(photoItem);

			collageView.applyEffectToRect(getBaseContext(), outBounds, SvgPaths.paths.get(0));

			collageView.invalidate();
		} else {
			// Without a photo only the path is swapped; the add-photo overlay keeps the bounds it
			// was given before.
			collageView.setSvgPath(SvgPaths.paths.get(0));
			collageView.invalidate();
		}
	}

	/**
	 * False until the user picks a shape from the grid, and never reset afterwards; it selects
	 * which branch of LoadShapeTask finishes the load.
	 */
	private boolean applyShapeOnLoad = false;

	/* get the screen size */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			// Display.getSize is missing on old API levels, where the call throws
			// NoSuchMethodError and the deprecated width and height getters are used.
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/* save collage */
	private void saveCollage(Bitmap image) throws FileNotFoundException {
		new SaveCollageTask(image).execute();
	}

	/**
	 * Crops and writes the image in doInBackground; the progress dialog and toasts run on the UI
	 * thread before and after, and the saved flag carries the result between them.
	 */
	public class SaveCollageTask extends AsyncTask<Void, Void, Void> {
		Bitmap	image;
		boolean	saved	= false;

		public SaveCollageTask(Bitmap decodedBitmap) {
			image = decodedBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			processImage(params);
			return null;
		}

		private Void processImage(Void[] params) {
			// A recycled bitmap is skipped, which leaves saved false and shows the failure toast.
			if (!image.isRecycled()) {
				image = cropToContent(image);
				saved = saveBitmapToGallery(image);

			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			saveProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

		private void onSaveFinished(Void result) {
			saveProgressDialog.dismiss();

			if (saved)
				Toast.makeText(ShapeCollageActivity.this, getString(R.string.text_frame_saved_successfully),
						Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(ShapeCollageActivity.this, getString(R.string.text_unable_to_save_check_disk_space),
						Toast.LENGTH_LONG).show();
			}
			// Frees the bitmap that was saved, which is the cropped one when cropping happened.
			if (image != null) {
				image.recycle();
				image = null;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Gets the directory in which pictures are to be stored<br/>
	 * <b>Logic goes like this</b>: <br/>
	 * - check if the camera directory exists in DCIM, if so return it<br/>
	 * - else traverse the DCIM directory listings and select the one having the
	 * most items, skipping the thumbnails and Facebook directories <br/>
	 * - if not found (or if the external store is unmounted) use the <b>
	 * {@link Environment#DIRECTORY_PICTURES DIRECTORY_PICTURES}</b>
	 * 
	 * @return the more suitable directory to create/manage files
	 */
	public File getCameraDirectory() {

		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDir = new File(path, getString(R.string.camera_dir));

		// The directory is only accepted when it exists and is a directory; otherwise the DCIM
		// subfolders are searched.
		if (!cameraDir.exists() || !cameraDir.isDirectory()) {
			File[] listFiles = path.listFiles();

			cameraDir = null;

			int count = 0;
			if (listFiles != null && listFiles.length > 0) {
				for (File file : listFiles) {
					// The strict greater-than test means a tie keeps the earlier folder, and empty
					// folders never win since count starts at zero.
					if (file.isDirectory() && file.listFiles() != null && file.listFiles().length > count) {
						if (!file.getName().equalsIgnoreCase(getString(R.string.thumbnails))
								&& !file.getName().equalsIgnoreCase(getString(R.string.Facebook))) {
							count = file.listFiles().length;
							cameraDir = file;
						}
					}
				}
			}

			if (cameraDir == null) {
				cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
		}

		return cameraDir;
	}

	/**
	 * Saves a bitmap to the {@link #getCameraDirectory() Camera Directory}
	 * 
	 * @param bitmap
	 *            - the bitmap to save
	 * @return state of operation
	 */
	private boolean saveBitmapToGallery(Bitmap bitmap) {
		// Get camera directory
		File dir = getCameraDirectory();

		// The JPEG is written at quality 100 to a name made unique by the current time in
		// milliseconds.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// create FileOutputStream to the file we want to store..
		String fileName = "waterfalls" + System.currentTimeMillis() + ".jpg";
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		boolean ret;
		try {
			fos = new FileOutputStream(file);

			// Save the bitmap
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			// register the file in the MediaStore
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// update the gallery application
			getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

			ret = true;

		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/* Crop the bitmap to its non-transparent content */
	private Bitmap	cropToContent(Bitmap image)
	{
		// Starting the minimums at the full size and the maximums at zero means the first opaque
		// pixel sets all four edges.
		int		startX		= image.getWidth();
		int		startY		= image.getHeight();
		int		finishX		= 0;
		int		finishY		= 0;

		int		pixel		= 0;

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				pixel = image.getPixel(x, y);
				// Any non-zero ARGB value counts as content, so only fully transparent pixels are
				// trimmed; the capture is ARGB_8888, so its empty areas stay transparent.
				if (pixel != 0) {
					if (startY > y)
						startY = y;
					if (finishY < y)
						finishY = y;

					if (startX > x)
						startX = x;
					if (finishX < x)
						finishX = x;
				}
			}
		}

		// After this, finishX and finishY hold the box size, not its far edge. For example,
		// content from x=10 to x=110 gives a width of 101.
		finishY = finishY - startY + 1;
		finishX = finishX - startX + 1;

		// An all-transparent image leaves no positive size, so the capture is returned uncropped
		// instead of passing a zero or negative size to createBitmap.
		if (finishX > 0 && finishY > 0)
			image = Bitmap.createBitmap(image, startX, startY, finishX, finishY);

		return image;
	}

	private void applyBackground() {
		// A frame or photo still loading is applied by onBitmapLoaded when it arrives.
		if (backgroundBitmap != null)
			collageView.setBackgroundBitmap(backgroundBitmap);
	}

	/* apply the background and the initial shape */
	private void refreshCollage(int shapeIndex)
	{
		// Sets the background first, then shows the first parsed shape with its add-photo button.
		applyBackground();

		initShapeFrame();
	}

	/* show the first shape with the add photo button */
	private void initShapeFrame()
	{
		RectF outBounds = new RectF();
		// The first parsed path is the one used as the shape; its bounds place the add-photo
		// button.
		SvgPaths.paths.get(0).computeBounds(outBounds, true);

		collageView.setSvgPath(SvgPaths.paths.get(0));

		Bitmap addPhotoResource = loadBitmapResource(R.drawable.btn_addphoto, false);
		collageView.setOverlay(outBounds, addPhotoResource);
	}

	/* fill the shape selection grid */
	private void setupShapeGrid() {
		// The grid reports taps back through onShapeSelected.
		ShapeGridBuilder.build(this, (LinearLayout) findViewById(R.id.ll_container_free_grid_style), this, CollageResourceIds.shapeDrawableIds, CollageResourceIds.shapeStringIds);
	}

	/* creating collage */
	private Bitmap	captureCollage()
	{
		// Needs a laid-out view, since createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(collageView.getWidth(), collageView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		collageView.draw(canvas);
		return bitmap;
	}

	/* picking selected photo from gallery */
	private void pickImageFromGallery()
	{
		Intent intent = new Intent(ShapeCollageActivity.this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.title_shape_pic_select));
		// Request code 1103 is matched by the gallery branch of onActivityResult.
		startActivityForResult(intent, 1103);
	}

	@Override
	public void onShapeSelected(int position)
	{
		selectedShapeIndex = position;
		// From now on LoadShapeTask moves any existing photo into the new shape instead of
		// resetting the collage.
		applyShapeOnLoad = true;
		new LoadShapeTask().execute();
	}

	@Override public void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			backgroundBitmap = bitmap;
			applyBackground();
			collageView.invalidate();

		} else {
			// A failed background load closes the screen instead of showing a collage with no
			// frame.
			finish();
		}

	}

	/**
	 * These and the literal 1103 for the gallery pick are the request codes matched in
	 * onActivityResult.
	 */
	private final int		textArtRequestCode		= 1100, frameRequestCode = 1101, stickerRequestCode = 1102;
	private int						frameIndex				= 0, frameIndexBackup = -1;

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case textArtRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("textimgurl");
				if (path != null) {
					addImageFromFile(path);
				}
			}
			break;

		case frameRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				frameIndex = data.getIntExtra("frameindex", -1);
				// loadFrameBackground may finish asynchronously, in which case applyBackground
				// reapplies the current bitmap and onBitmapLoaded applies the new one later.
				loadFrameBackground(frameIndex);
				applyBackground();
			}
			break;
		case stickerRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<String> stickerPathList = data.getStringArrayListExtra("StickerpathList");
				// loop through the list and load each sticker
				if (stickerPathList != null) {
					for (int i = 0; i < stickerPathList.size(); i++) {

						// Each sticker is loaded synchronously on the UI thread and centred in the
						// view; null loads are skipped.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(stickerPathList.get(i));
						if (bitmap != null) {

							StickerItem item = new StickerItem(bitmap, getResources());
							collageView.addImage(item);
							int[] pos = new int[2];
							pos[0] = collageView.getWidth() / 2 - bitmap.getWidth() / 2;
							pos[1] = collageView.getHeight() / 2 - bitmap.getHeight() / 2;
							collageView.placeSticker(this, true, pos);

						}
					}
					collageView.invalidate();
				}
			}
			break;
		case 1103:
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("path");
				if (path != null) {
					selectedImagePath = path;
					// The photo is decoded at up to a third of each screen dimension before being
					// fitted into the first shape path.
					photo = BitmapLoader.loadScaledBitmap(ShapeCollageActivity.this, selectedImagePath, screenSize.x / 3, screenSize.y / 3);
					setPhotoWithShape(selectedImagePath, 0);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override public void onBackPressed() {

		// An ad is shown when one is ready, then normal back handling closes the activity.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	@Override
	public void onDrawingObjectSelected(Object drawingObject) {
		if (drawingObject != null) {
			collageView.setDrawingObject(drawingObject);
			this.drawingObject = (DrawingObject) drawingObject;
			this.drawingColor = this.drawingObject.getColor();
			this.drawingSize = this.drawingObject.getSize();
			this.drawingAngle = (int) this.drawingObject.getAngle();
			this.drawingDensity = this.drawingObject.getDensity();
			this.drawingStyle = this.drawingObject.getStyle();
			// A fresh BrushStyle holds the chosen settings so openDrawingTool can pass them to the
			// next dialog.
			this.drawingParams = new BrushStyle();
			this.drawingParams.setColor(drawingColor);
			this.drawingParams.setSize(drawingSize);
			this.drawingParams.setAngle(drawingAngle);
			this.drawingParams.setDensity(drawingDensity);
			this.drawingParams.setStyle(drawingStyle);
		}
		// Runs even for a null selection, so the layout stops taking clicks whenever the dialog
		// reports back.
		colorLayout.setClickable(false);
	}

	public void openDrawingTool() {
		// A new dialog is built on each call with the saved drawing settings and the last brush
		// style.
		drawTool = new DrawOnPhotoDialog(this, DrawingSettingsHelper.getSettings(this), true,
				new DrawingSettingsCallback(this), this, drawingParams);

		if (drawTool.isShowing()) {

			colorLayout.removeView(collageView);
			drawTool.dismiss();
		} else {
			drawView = drawTool.getView();

			// The layout is made clickable while the drawing view is attached;
			// onDrawingObjectSelected turns this off again.
			colorLayout.setClickable(true);

			colorLayout.addView(drawView);

			drawTool.show();
		}
	}

	@Override
	public void onButtonClick(int position) {
		pickImageFromGallery();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgViewSave:

			collageView.setFreHandDrawMode(false);

			boolean photoAdded = false;

			// Saving needs at least one PhotoItem; stickers or text alone only trigger a hint
			// toast.
			if (collageView.getImages().size() > 0) {

				for (int i = 0; i < collageView.getImages().size(); i++) {
					if (collageView.getImages().get(i) instanceof PhotoItem) {

						photoAdded = true;
						break;
					}
				}
			}

			if (photoAdded) {
				// Overlays are hidden only for the capture so the add-photo button is left out of
				// the saved image, then restored.
				collageView.hideOverlays = true;
				Bitmap collageBitmap = captureCollage();
				collageView.hideOverlays = false;

				try {
					saveCollage(collageBitmap);
				} catch (FileNotFoundException e) {

					Toast.makeText(ShapeCollageActivity.this, getString(R.string.text_unable_to_save_check_disk_space),
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(ShapeCollageActivity.this, getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();

			}

			break;

		case R.id.imgViewChangeShapes:
			// Each action button turns background zoom off first, resetting its icon, so gestures
			// go back to the collage items.
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}

			collageView.setFreHandDrawMode(false);

			// Swaps the main bar for the shape grid; the done button on the grid restores the main
			// bar.
			mainOptionBar.setVisibility(View.GONE);
			subOptionBar.setVisibility(View.VISIBLE);
			shapesTypeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.imgViewChangeBackground:
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}
			collageView.setFreHandDrawMode(false);
			Intent intent = new Intent(ShapeCollageActivity.this, FrameSelectionForShapeCollageScreen.class);
			intent.putExtra("isShapeCollage", true);
			startActivityForResult(intent, frameRequestCode);

			break;
		case R.id.imgViewSticker:
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}
			collageView.setFreHandDrawMode(false);
			Intent stickerIntent = new Intent(ShapeCollageActivity.this, StickerCategoryActivity.class);
			stickerIntent.putExtra("back_button", R.drawable.ic_back);
			stickerIntent.putExtra("done_button", R.drawable.ic_done);
			stickerIntent.putExtra("top_bar", R.color.bg_title_sticker_screen);

			startActivityForResult(stickerIntent, stickerRequestCode);
			break;
		case R.id.imgViewAddText:
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}
			collageView.setFreHandDrawMode(false);

			Intent in = new Intent(ShapeCollageActivity.this, TextArtLibActivity.class);

			in.putExtra(TextArtExtras.KEY_FLAG, false);
			in.putExtra(TextArtExtras.KEY_BUTTON_ICON, R.drawable.thumb);
			in.putExtra(TextArtExtras.KEY_BACKGROUND, R.drawable.bg_main);
			int textColor = randomElement(AppPaths.colorChoices);
			in.putExtra(TextArtExtras.KEY_COLOR, textColor);
			startActivityForResult(in, textArtRequestCode);
			break;
		case R.id.imgViewDraw:
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}
			subOptionBar.setVisibility(View.GONE);
			shapesTypeLayout.setVisibility(View.GONE);
			// Free-hand mode is only switched on here; every other button turns it off.
			collageView.setFreHandDrawMode(true);
			openDrawingTool();
			break;
		case R.id.imageViewShapeDone:
			if (collageView.isZoomBackground()) {
				zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
				collageView.setZoomBackground(false);
			}
			collageView.setFreHandDrawMode(false);
			subOptionBar.setVisibility(View.GONE);
			shapesTypeLayout.setVisibility(View.GONE);
			mainOptionBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}

	}

	private ImageView	zoomBgButton;

	/**
	 * Toggles background zoom and keeps the icon in step with the view's mode.
	 */
	public void onClickZoomBackground(View v) {
		if (collageView.isZoomBackground()) {
			zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
			collageView.setZoomBackground(false);
		} else {
			zoomBgButton.setImageResource(R.drawable.btn_adjust_enabled);
			collageView.setZoomBackground(true);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_collage);

		mainOptionBar = (LinearLayout) findViewById(R.id.bottombar_mainOption);
		subOptionBar = (LinearLayout) findViewById(R.id.bottombar_subOption);
		shapesTypeLayout = findViewById(R.id.layout_shapes_type);
		zoomBgButton = (ImageView) findViewById(R.id.imgViewZoomBg);
		zoomBgButton.setImageResource(R.drawable.btn_adjust_disabled);
		colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
		collageHelper = new SvgPathScaler(this);
		selectedShapeIndex = 0;
		collageView = (ShapeCollageView) findViewById(R.id.shapeCollageView);
		collageView.setOnTapListener(this);
		collageView.setOnButtonClickListener(this);

		setupShapeGrid();

		saveProgressDialog = new ProgressDialog(this);
		saveProgressDialog.setMessage(getString(R.string.text_saving_image));
		saveProgressDialog.setCancelable(false);

		// A frame index of -1 means none was passed; a missing license hides the license view.
		frameIndex = getIntent().getIntExtra("frameindex", -1);
		licenseUrl = getIntent().getStringExtra("license");
		sourceUrl = getIntent().getStringExtra("url");
		if (licenseUrl == null) {
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}

		imageLoader = ImageLoader.getInstance();

		// The background is loaded before layout so it is usually ready when the first shape is
		// shown.
		if (backgroundBitmap == null)
			loadFrameBackground(frameIndex);

		// finish the setup once the collage view has been laid out
		collageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the shape load runs only once, after the view has
				// its size; the removal method was renamed at Jelly Bean.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					collageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					collageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				}
				screenSize = getDisplaySize(getWindowManager().getDefaultDisplay());
				// applyShapeOnLoad is still false here, so this load sets up the background and
				// the initial shape.
				new LoadShapeTask().execute();

			}
		});

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}

	}

	@Override
	public void onTap(Object object, GestureHandler.TouchPoint touch,
			int pointerIndex) {
		// A tap only asks for removal when the touch point lies inside the tapped item.
		if (object instanceof StickerItem && ((StickerItem) object).containsPoint(touch.getX(),
				touch.getY())) {
			showConfirmDialog(object);
		} else if (object instanceof PhotoItem && ((PhotoItem) object).containsPoint(touch.getX(),
				touch.getY())) {
			showConfirmDialog(object);
			// Cleared at tap time, before the user confirms or cancels the removal.
			hasPhotoImage = false;
		}

	}

	private void showConfirmDialog(final Object item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_dialog_cp, null, false);
		builder.setView(view);
		Button BtnYes = (Button) view.findViewById(R.id.buttonDialogYes);
		Button BtnNo = (Button) view.findViewById(R.id.buttonDialogNo);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		BtnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item instanceof StickerItem) {
					collageView.removeImage(item);
				} else if (item instanceof PhotoItem) {
					collageView.removeImage(item);
					// Removing the photo brings back the add-photo button so another photo can be
					// picked.
					collageView.showOverlay(0);
				}
				collageView.invalidate();
				alertDialog.dismiss();
			}
		});
		BtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	private void loadFrameBackground(int frameIndex)
	{
		// Frames come from the list built by FrameLayouts.buildLayoutList; with -1 the static
		// selectedFrame from an earlier call is kept.
		if (frameIndex >= 0) {
			selectedFrame = FrameLayouts.buildLayoutList(this, 1).get(frameIndex);
		}

		// Bundled drawable frames are decoded directly. Cached remote frames are read from disk at
		// full size, and anything else loads asynchronously through onBitmapLoaded.
		if (frameIndex != -1 && selectedFrame != null && selectedFrame.getImageUri() != null
				&& selectedFrame.getImageUri().contains("drawable://")) {
			backgroundBitmap = BitmapUtils.decodeSampled(this, FrameConfig.getFrameResId(selectedFrame.getImageUri()));
		} else if (frameIndex != -1 && imageLoader.getDiskCache().get(FrameLayouts.loadedUris.get(frameIndex)).exists()) {
			String file = imageLoader.getDiskCache().get(FrameLayouts.loadedUris.get(frameIndex)).getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the cached frame at full resolution.
			options.inSampleSize = 1;
			backgroundBitmap = BitmapFactory.decodeFile(file, options);
		} else if (sourceUrl != null) {
			new ImageLoadTask(ShapeCollageActivity.this, "file://" + sourceUrl, ShapeCollageActivity.this, false).execute();
		} else {
			new ImageLoadTask(ShapeCollageActivity.this, selectedFrame.getImageUri(), ShapeCollageActivity.this, false).execute();
		}

	}

	public void showPhotoLicense(View view)
	{
		// The license screen opens only when a license was passed in the starting intent.
		if (licenseUrl != null) {
			Intent in = new Intent(ShapeCollageActivity.this, PhotoLicenseActivity.class);
			in.putExtra("license", licenseUrl);
			startActivity(in);
		}
	}

}
