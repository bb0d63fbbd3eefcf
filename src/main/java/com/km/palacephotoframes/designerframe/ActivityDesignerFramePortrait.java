/*
 * Lets the user fill the photo slots of a chosen frame layout with gallery pictures and save the
 * composed picture as a JPEG. initialize reads the frame index and required photo count from the
 * intent, hands the layout to drawView and starts FrameLoadTask, which decodes the mask, front and
 * back bitmaps and passes them to drawView. A slot button tap stores selectedIndex and opens the
 * gallery picker; the returned path goes to PortraitImageLoadTask. On save, the stickers are
 * counted, and when the count matches, the view is captured and FrameSaveTask crops and writes it.
 */
package com.km.palacephotoframes.designerframe;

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
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.textoverimageview.DrawViewForDesignerFrame;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.palacephotoframes.util.BitmapLoader;
import com.km.palacephotoframes.util.BrushSizeHelper;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ActivityDesignerFramePortrait extends Activity implements
		View.OnClickListener, DrawViewForDesignerFrame.ButtonClickListener, DrawViewForDesignerFrame.TapListener {

	/**
	 * Shared by every step: it holds the layout, slot buttons and added images, and all slot
	 * rectangles are mapped through it into view coordinates.
	 */
	DrawViewForDesignerFrame drawView;
	private Point screenSize;
	private View shapeSelectionLayout;
	/**
	 * Read from the "frameindex" extra and used to index the FrameLayouts arrays, so it must be
	 * inside their range.
	 */
	private int frameIndex = 0;
	private int layoutResId = 0;
	/**
	 * One-based index of the last tapped slot button; addPhotoFromPath subtracts one to reach the
	 * slot row.
	 */
	private int selectedIndex;
	private ProgressDialog progressDialog;
	/**
	 * Recounted on each save tap; requiredPhotos comes from the intent and defaults to 1.
	 */
	int selectedPhotos;
	int requiredPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_frame_landscape);
		selectedPhotos = 0;
		// This dialog is shown and dismissed by FrameSaveTask; FrameLoadTask uses its own separate
		// dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.text_saving_image));
		progressDialog.setCancelable(false);
		shapeSelectionLayout = findViewById(R.id.layoutShapeselection);
		initialize();
		if (AdManager.isAdReady(getApplication())) {

			AdManager.showAd();
		}
	}
	private int lastLayoutIndex = -1;

	/**
	 * Decodes as dithered RGB_565; density scaling is on only for settings items, so other images
	 * keep the resource's pixel size. Any decode exception yields null.
	 */
	private Bitmap loadBitmap(int drawableResId, boolean isSettingsItem) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (isSettingsItem)
				options.inScaled = true;
			else
				options.inScaled = false;
			b = BitmapFactory.decodeResource(this.getResources(), drawableResId,
					options);
		} catch (Exception ex) {
		}

		return b;
	}

	/**
	 * Full display size in pixels, later halved to bound the decode size of picked photos.
	 */
	private static Point getScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		Point ret = new Point();
		ret.x = displayMetrics.widthPixels;
		ret.y = displayMetrics.heightPixels;
		return ret;
	}

	private void saveFrame(Bitmap bitmap) throws FileNotFoundException {
		new FrameSaveTask(bitmap).execute(new Void[0]);

	}

	/**
	 * onPreExecute shows the dialog, doInBackground crops and writes off the UI thread, and
	 * onPostExecute dismisses the dialog, reports the saved flag and recycles the bitmap.
	 */
	public class FrameSaveTask extends AsyncTask {
		boolean saved = false;
		Bitmap bitmap;

		public FrameSaveTask(Bitmap _bitmap) {
			bitmap = _bitmap;
		}

		protected Void processAndSave(Void... params) {

			// A recycled bitmap is skipped, leaving saved false, so the failure toast appears.
			if (!bitmap.isRecycled()) {
				bitmap = cropToContent(bitmap);

				saved = saveBitmapToGallery(bitmap);
			}
			return null;

		}

		protected void onSaveFinished(Void result) {

			progressDialog.dismiss();
			if (saved) {

				Toast.makeText(ActivityDesignerFramePortrait.this, getString(R.string.text_frame_saved_successfully),
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(
						ActivityDesignerFramePortrait.this,
						getString(R.string.text_unable_to_save_check_disk_space),
						Toast.LENGTH_LONG).show();
			}
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object[] params) {

			return processAndSave((Void[]) params);

		}

		@Override
		protected void onPostExecute(Object result) {
			onSaveFinished((Void) result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();

		}
	}

	/**
	 * Slot rows hold centre x, centre y, width and height in layout space; e.g. centre (100,200)
	 * size 80x60 gives rect 60,170,140,230 before mapping. The first slot containing the touch is
	 * shown; if none does, nothing changes.
	 */
	void selectSlotAt(TouchPoint touchPoint) {
		float photoPoints[][] = FrameLayouts.getSlotCoordinates(layoutResId);

		for (int i = 0; i < photoPoints.length; i++) {
			float pX = photoPoints[i][0];
			float pY = photoPoints[i][1];
			float pW = photoPoints[i][2];
			float pH = photoPoints[i][3];

			RectF photoRect = new RectF(pX - (pW / 2), pY - (pH / 2), pX
					+ (pW / 2), pY + (pH / 2));
			photoRect = drawView.mapRect(photoRect);
			if (photoRect.contains(touchPoint.getX(), touchPoint.getY())) {
				drawView.showSlot(i);
				return;
			}

		}

	}

	/**
	 * Places the picked photo into the slot chosen by onButtonClick; returns false and leaves the
	 * slot button visible when the decode fails.
	 */
	boolean addPhotoFromPath(String path) {
		boolean imageAdded = false;

		float photoPoints[][] = FrameLayouts.getSlotCoordinates(layoutResId);
		float pX = photoPoints[selectedIndex - 1][0];
		float pY = photoPoints[selectedIndex - 1][1];
		float pW = photoPoints[selectedIndex - 1][2];
		float pH = photoPoints[selectedIndex - 1][3];
		// The slot whose button was tapped is used as the base.
		RectF photoRect = new RectF(pX - (pW / 2), pY - (pH / 2), pX
				+ (pW / 2), pY + (pH / 2));

		// On a 1080x1920 screen the loader gets 540x960 as its bounds.
		Bitmap image = BitmapLoader.loadScaledBitmap(this, path, screenSize.x / 2,
				screenSize.y / 2);

		RectF mappedRect = drawView.mapRect(photoRect);

		if (image != null) {
			Resources resources = getResources();
			TextOverImageSticker textSticker = new TextOverImageSticker(image,
					resources, true);
			// Bounds are set in layout space, while the mapped rect below is in view space.
			textSticker.setBounds(photoRect);
			textSticker.setImagePath(path);
			textSticker.setEditable(true);
			textSticker.setLocked(false);
			drawView.addImage(textSticker);

			// Acts on the top object, so it must follow addImage to resize the sticker just added.
			drawView.resizeTopObject(getBaseContext(), mappedRect);
			drawView.hideSlot(selectedIndex - 1);
			imageAdded = true;
		}

		return imageAdded;
	}

	private void initialize() {

		screenSize = getScreenSize(getApplicationContext());
		drawView = (DrawViewForDesignerFrame) findViewById(R.id.drawViewForDesigner);
		// onPostExecute of the load task runs on this UI thread only after onCreate returns, so
		// setLayoutInfo below always precedes setFrameBitmaps.
		drawView.setFreHandDrawMode(false);
		drawView.setOnTapListener(this);
		drawView.setOnButtonClickListener(this);

		Bitmap settingsImg = loadBitmap(R.drawable.btn_addphoto_normal, false);
		frameIndex = getIntent().getIntExtra("frameindex", 0);
		requiredPhotos=getIntent().getIntExtra("fnumberofPhotoSelection", 1);
		
		layoutResId = FrameLayouts.backgroundResIds[frameIndex];
		drawView.setLaout(layoutResId);
		new FrameLoadTask().execute(new Integer[]{frameIndex});
		drawView.setLayoutInfo(layoutResId, settingsImg, screenSize);

	}

	/**
	 * Writes a JPEG at quality 100 named with a prefix plus the current millis, then registers it
	 * with MediaStore by path and date. Any exception returns false.
	 */
	private boolean saveBitmapToGallery(Bitmap bitmap) {

		File picturesFile = getSaveDirectory();

		String picName = "Taj" + System.currentTimeMillis() + ".jpg";
		File destFile = new File(picturesFile, picName);
		boolean bitmapSaved = false;
		try {
			FileOutputStream out = new FileOutputStream(destFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, destFile.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN, destFile.lastModified());
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);

			// Notifies observers of the new file's URI so the gallery can pick it up.
			getContentResolver().notifyChange(
					Uri.parse("file://" + destFile.getPath()), null);
			bitmapSaved = true;
		} catch (Exception ex) {
		}

		return bitmapSaved;
	}

	/**
	 * ARGB_8888 keeps transparency for cropToContent. The view must already be laid out, since a
	 * zero width or height makes createBitmap throw.
	 */
	private Bitmap captureDrawView() {
		Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
				drawView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawView.draw(canvas);

		return bitmap;
	}

	// Crops the bitmap to the bounds of its non-transparent pixels
	private Bitmap cropToContent(Bitmap bitmap) {
		// Left and top start at the far edges and right and bottom at 0, so each visible pixel can
		// only widen the box; e.g. visible columns 10 to 20 give left 10, right 20.
		int left, top, right, bottom;
		left = bitmap.getWidth();
		top = bitmap.getHeight();
		right = bottom = 0;

		// One getPixel call per pixel over the whole bitmap, which is why this runs inside the
		// background task.
		for (int i = 0; i < bitmap.getWidth(); i++) {
			for (int j = 0; j < bitmap.getHeight(); j++) {

				// Only pixels whose ARGB value is exactly 0 count as empty.
				if (bitmap.getPixel(i, j) == 0) {
					continue;
				}

				if (top > j)
					top = j;
				if (bottom < j)
					bottom = j;

				if (left > i)
					left = i;
				if (right < i)
					right = i;

			}
		}

		// The edges become a width and a height measured from left and top, counting both edge
		// pixels; if no pixel is non-transparent, right stays 0 and left stays at the full width,
		// so the result is not positive and the input bitmap is returned uncropped.
		right = right - left + 1;
		bottom = bottom - top + 1;
		if (right > 0 && bottom > 0) {
			return Bitmap.createBitmap(bitmap, left, top,
					right, bottom);
		} else {
			return bitmap;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgViewSave:
			selectedPhotos = 0;
			// Only TextOverImageSticker items count as photos; e.g. 2 added with 3 required shows
			// the reminder toast instead of saving.
			for (int i = 0; i < drawView.getImages().size(); i++) {
				if (drawView.getImages().get(i) instanceof TextOverImageSticker) {
					selectedPhotos++;
				}
			}
			shapeSelectionLayout.setVisibility(View.GONE);
			if (requiredPhotos == selectedPhotos) {
				drawView.setFreHandDrawMode(false);
				// readOnly is set only for the capture and cleared right after, so the view is
				// editable again once the bitmap is taken.
				drawView.readOnly = true;
				Bitmap bitmap = captureDrawView();
				drawView.readOnly = false;
				try {
					saveFrame(bitmap);
				} catch (FileNotFoundException ex) {
					Toast.makeText(this,
							getString(R.string.text_unable_to_save_check_disk_space),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
			}

		default:
			break;

		}

	}

	private void openGalleryPicker() {
		try {
			Intent intent = new Intent(this, GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.MULTI_SELECTION, false);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					getString(R.string.title_designer_pic_select));

			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
		} catch (Exception ex) {
			Toast.makeText(
					this,
					getString(R.string.text_you_dont_have_gallery_photo_to_select_photo),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: {
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the chosen file path in the "path" extra; a null path shows
				// the load error toast.
				String filePath = data.getStringExtra("path");
				if (filePath != null) {
					new  PortraitImageLoadTask(this)
							.execute(new String[]{filePath});
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.text_unable_to_load_photo),
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		}

		}
	}

	@Override
	public void onButtonClick(int selectedType, int buttonIndex) {
		// Stored before the picker opens because the picked path arrives later and
		// addPhotoFromPath reads this index.
		selectedIndex = buttonIndex;
		shapeSelectionLayout.setVisibility(View.GONE);
		openGalleryPicker();

	}

	@Override
	protected void onDestroy() {
		// Resets the BrushSizeHelper values for this context when the activity is destroyed.
		BrushSizeHelper.setSignature(this, "Sample");
		BrushSizeHelper.setBrushAlpha(this, -1);
		BrushSizeHelper.setBrushStyle(this, 0);
		BrushSizeHelper.setBrushSize(this, 0);

		super.onDestroy();
	}

	/**
	 * Prefers the DCIM subfolder named by camera_dir; otherwise the DCIM subfolder with the most
	 * entries, skipping the two excluded names; otherwise Pictures. E.g. folders with 5 and 12
	 * entries pick the 12; ties keep the earlier one since the test is strict.
	 */
	public File getSaveDirectory() {
		File directory = null;
		File output = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), getString(R.string.camera_dir));

		if (output.exists() && output.isDirectory()) {
			directory = output;
		} else {

			File[] otherDirs = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).listFiles();
			if (otherDirs != null && otherDirs.length > 0) {
				int maxIndex = 0;
				for (File dir : otherDirs) {
					if (dir.isDirectory() && dir.listFiles() != null) {

						if (dir.listFiles().length > maxIndex) {
							if (!dir.getName().equalsIgnoreCase(
									getString(R.string.thumbnails))
									&& !dir.getName().equalsIgnoreCase(
											getString(R.string.Facebook))) {
								maxIndex = dir.listFiles().length;
								directory = dir;
							}
						}

					}
				}

			}

		}
		if (directory == null) {
			directory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		}
		return directory;
	}

	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * The layout mask is decoded in the background, while front and back bitmaps are decoded in
	 * showFrame on the UI thread.
	 */
	private class FrameLoadTask extends AsyncTask {
		private Bitmap temp;
		private int frontResId;
		private int backResId;
		/**
		 * Shadows the activity's progressDialog, so this task shows and dismisses only its own
		 * dialog.
		 */
		ProgressDialog progressDialog;

		protected Bitmap loadFrameBitmap(Integer... params) {
			frontResId = FrameLayouts.topResIds[frameIndex];
			backResId = FrameLayouts.bottomResIds[frameIndex];
			temp = BitmapUtils.decodeAndRecordSampleSize(getApplicationContext(),
					layoutResId);

			return temp;
		}

		@Override
		protected Object doInBackground(Object[] params) {

			return loadFrameBitmap((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showFrame((Bitmap) result);
		}

		protected void showFrame(Bitmap mask) {
			if (mask != null) {
				Bitmap front = BitmapUtils.decodeSampled(getApplicationContext(),
						frontResId);
				Bitmap back = BitmapUtils.decodeSampled(getApplicationContext(),
						backResId);
				drawView.setFrameBitmaps(front, back);

				// The sample size recorded by BitmapUtils is chosen by orientation; a square mask
				// uses the portrait value.
				if (mask.getWidth() > mask.getHeight())
					drawView.setBackground(mask,
							BitmapUtils.landscapeSampleSize);
				else
					drawView.setBackground(mask,
							BitmapUtils.portraitSampleSize);
				drawView.invalidate();

			}
			// Errors on dismiss are swallowed so a closed window does not crash the post step.
			try {
				progressDialog.dismiss();
			} catch (Throwable th) {
			}

			super.onPostExecute(mask);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ActivityDesignerFramePortrait.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.text_creating_frame));
			progressDialog.show();
			super.onPreExecute();
		}
	}

	@Override
	public void onTap(Object item, TouchPoint touchPoint) {
		if (item != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.text_choose_your_option);

			if (item instanceof TextOverImageSticker) {

				builder.setItems(getResources().getStringArray(R.array.Options1),
						new PortraitTextRemoveListener(this, item, touchPoint));
			} else if (item instanceof ImageItem) {
				builder.setItems(getResources().getStringArray(R.array.Options1),
						new PortraitOverlayRemoveListener(this, item));
			} else if (item instanceof StickerItem) {
				builder.setItems(getResources().getStringArray(R.array.Options1),
						new PortraitStickerRemoveListener(this, item));
			}

			AlertDialog dialog = builder.create();
			dialog.show();

		}

	}
}
