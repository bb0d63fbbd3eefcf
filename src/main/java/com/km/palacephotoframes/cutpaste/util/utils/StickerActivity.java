/*
 * Hosts a StickerView for three modes chosen by intent extras: cutting an outlined region out of a
 * photo, pasting stickers and text onto a frame or photo, and collage. onCreate picks the base
 * bitmap and screen orientation, then initViews finds the views, reads the extras and sets up the
 * paste list. In cut mode the view reports a selection to onTap, startCutProcess passes it to
 * CutProcessTask, and cutRegion decodes only that area of the full-size file and masks it into
 * resultBitmap. The rotation field is written by loadBitmap from EXIF data and read by cutRegion,
 * so the two must agree about the same imageUrl. In the other modes the save button runs
 * SaveStickerTask, which writes the view's texture bitmap into a gallery folder.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.cutpaste.util.cache.CutPasteBitmapCache;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class StickerActivity extends Activity implements View.OnClickListener,
		BitmapLoadListener, EffectSelectListener, DrawViewLandScape.OnTapListener {
	Bitmap baseBitmap;
	LinearLayout bottomBar;
	String savedPath;
	/**
	 * Returns a uniformly chosen element of numbers; an empty array makes Random.nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static int pickRandom(final int[] numbers) {
		return numbers[new Random().nextInt(numbers.length)];
	}

	/**
	 * Outline shapes for a cut. createShapePath builds a path for each of them except FREE_FORM,
	 * which gets an empty path there.
	 */
	enum CutMode {
		FREE_FORM, SQUARE, CIRCLE, HEART, STAR
	};

	/**
	 * Static, so one value is shared by every instance in the process. createShapePath reads this
	 * field, while onTap branches on the view's own mode.
	 */
	public static CutMode cutMode = CutMode.FREE_FORM;

	/**
	 * Writes the bitmap as a PNG named by generateFileName under external storage plus the
	 * image_path string. Returns the file, or null when the bitmap is already recycled; a stream
	 * that cannot be opened throws FileNotFoundException to the caller.
	 */
	private File saveBitmapToFile(Bitmap bitmapItem) throws FileNotFoundException{
		File f= null;
		
		String filePath = Environment.getExternalStorageDirectory()
				.toString()
				+ getString(R.string.image_path)
				+ generateFileName();
		Uri outputFileUri = Uri.fromFile(new File(filePath));

		Log.e("File Uri",""+outputFileUri);
		if (outputFileUri != null) {
			 f = new File(filePath);
			 // Creates any missing folders first, because FileOutputStream throws
			 // FileNotFoundException when the parent folder does not exist.
			 f.getParentFile().mkdirs();
			
			FileOutputStream out = new FileOutputStream(f);

			// Compressing a recycled bitmap throws, so this branch returns null in place of a
			// file.
			if (bitmapItem.isRecycled() == false) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bitmapItem.compress(Bitmap.CompressFormat.PNG, 90,
						out);
				try {
					out.flush();
					out.close();

				} catch (IOException e) {

					e.printStackTrace();
				}

			} else {
				f = null;
			}
			
			
		}
		return f;
	}
	/**
	 * In cut mode it hides the save/paste bar and shows the cut hint. Otherwise it shows both
	 * buttons and flips the paste list, so each call reverses the list's visibility; with
	 * pasteVisible starting false, the first call shows the list.
	 */
	private void updateToolbarVisibility() {
		if (isCut) {
			savePasteLayout.setVisibility(View.GONE);
			stickerInfoText
					.setText(getString(R.string.label_screen_1_cut_message));
		} else {
			stickerInfoText
					.setText(getString(R.string.label_screen_1_paste_message));
			pasteButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);

			if (pasteVisible) {
				pasteListLayout.setVisibility(View.GONE);
				pasteVisible = false;
			} else {
				pasteListLayout.setVisibility(View.VISIBLE);
				pasteVisible = true;
			}
		}
	}

	public void onClickMagnifyingSetting(View view) {

	}

	/**
	 * Shows a blocking progress dialog, saves the view's texture bitmap on a worker thread through
	 * saveBitmapToGallery, then dismisses the dialog and reports the outcome in a toast.
	 */
	class SaveStickerTask extends AsyncTask<Void, Void, Void> {
		private boolean saved = false;

		@Override
		protected void onPreExecute() {
			// A dialog is created only when none exists. onPostExecute sets the field back to
			// null, so the next save builds a new dialog.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(StickerActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setTitle(getString(R.string.text_please_wait));
				progressDialog
						.setMessage(getString(R.string.text_saving_progress));
				progressDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both the collage and the non-collage branch save stickerView.getTextureBitmap().
			if (isCollage) {

				Bitmap saveBitmap = stickerView.getTextureBitmap();
				saved = saveBitmapToGallery(saveBitmap);
			} else {

				Bitmap bmp = stickerView.getTextureBitmap();
				saved = saveBitmapToGallery(bmp);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;

			}
			// saved is written on the worker thread in doInBackground and read here on the UI
			// thread after that step has finished.
			if (saved) {

				Toast.makeText(
						StickerActivity.this,
						getString(R.string.text_frame_saved_successfully),
						Toast.LENGTH_LONG).show();

			} else {

				Toast.makeText(
						StickerActivity.this,
						getString(R.string.text_unable_to_save_check_disk_space),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private RelativeLayout stickerInfoLayout;
	private TextView stickerInfoText;
	StickerView stickerView;

	private LinearLayout savePasteLayout;
	private TextView pasteButton;
	private TextView saveButton;
	/**
	 * Set by cutRegion: 1 after a successful cut, 0 when the clipped area has no width or height.
	 */
	int cutStatus;

	private LinearLayout categoryContainer;
	/**
	 * Mirrors whether pasteListLayout is visible; updateToolbarVisibility and the paste button
	 * keep the two in step.
	 */
	boolean pasteVisible = false;
	private boolean isCut;
	private boolean isCollage;
	private TextView addTextButton;
	private TextView addStickersButton;
	RelativeLayout pasteListLayout;
	private Point screenSize;
	private ProgressDialog loadingDialog;
	public ProgressDialog progressDialog;
	public CutPasteBitmapCache bitmapCache;
	boolean resultReady;
	Bitmap resultBitmap;
	boolean isResultDialogShown;
	/**
	 * Holds the object onObjectTap last accepted, set before the yes/no dialog opens.
	 */
	Object pendingObject;
	private boolean isReady = false;
	/**
	 * EXIF rotation in degrees (0, 90, 180 or 270), as recorded by loadBitmap.
	 */
	private int rotation;
	private String imageUrl;

	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display d) {
		Point p = new Point();
		try {
			d.getSize(p);
		} catch (NoSuchMethodError err) {
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}

	/**
	 * Maps a rectangle in the upright image as shown back into the file's stored orientation;
	 * width and height are the shown size. Example: rotation 90, width 400, rect (10,20,110,70)
	 * becomes (20,290,70,390). Any other angle returns the same RectF object unchanged.
	 */
	private RectF rotateRect(RectF cropArea, int rotation, int width, int height) {
		RectF rotatedRect = cropArea;
		if (rotation != 0) {
			if (rotation == 90) {
				rotatedRect = new RectF(cropArea.top, width - cropArea.right,
						cropArea.top + cropArea.height(), width - cropArea.right
								+ cropArea.width());
			} else if (rotation == 180) {
				rotatedRect = new RectF(width - cropArea.right, height
						- cropArea.bottom, width - cropArea.left, height
						- cropArea.top);
			} else if (rotation == 270) {
				Log.e("rotate", "270");
				rotatedRect = new RectF(height - cropArea.bottom,
						cropArea.left, height - cropArea.top,
						cropArea.right);
			}
		}

		return rotatedRect;
	}

	/**
	 * Produces a fourteen-digit local timestamp plus ".png". The resolution is one second, so two
	 * calls within the same second give the same name.
	 */
	public static String generateFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date) + ".png";
	}

	private void loadImageAsync(String path) {
		new BitmapLoadTask(StickerActivity.this).execute(path);
	}

	/**
	 * Decodes the file at roughly screen size and turns it upright using its EXIF orientation. The
	 * bounds pass reads the pixel size, the loop picks a power-of-two sample size, and a rotation
	 * matrix is applied when needed. This call also updates the rotation field.
	 */
	Bitmap loadBitmap(String path) throws FileNotFoundException {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		File file = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
		// and outHeight.
		BitmapFactory.decodeStream(new FileInputStream(file), null, options);

		// Starts at 0 so that a file with no orientation tag, or one whose EXIF read fails with an
		// IOException, counts as upright.
		rotation = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
			Log.v("StickerActivity", "Angle =" + rotation);
		} catch (IOException e) {
		}

		// The target becomes the shorter screen side, so the image is never sampled below that
		// size on either axis.
		if (width >= height) {
			width = height;
		}
		// Halve the image while both sides stay at least the shorter screen side
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		// Example: a 1080x1920 screen gives a target of 1080. A 4000x3000 image halves once to
		// 2000x1500, and 1000 is below 1080, so sampleSize is 2.
		int sampleSize = 1;
		while (outWidth / 2 >= width && outHeight / 2 >= width) {
			outWidth /= 2;
			outHeight /= 2;
			sampleSize *= 2;
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
				null, decodeOptions);
		// createBitmap with a rotate matrix returns a new bitmap, so the unrotated original is
		// recycled to free its memory.
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = rotatedBitmap;
		}
		return bitmap;
	}

	/**
	 * Sets RESULT_OK with the path and the advance-edit flag only when a path is given and the
	 * launching intent had "result return" set to true; otherwise the result is left as it was.
	 */
	void setResultIntent(String path, boolean openAdvanceEdit) {
		if (path != null && path != ""
				&& getIntent().getBooleanExtra("result return", false)) {
			Intent intent = new Intent();
			intent.putExtra("path", path);
			intent.putExtra("open advance edit", openAdvanceEdit);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * Inflates one item per FileItem and appends it to categoryContainer without clearing that
	 * container first. Each item's id is its list index and its tag is the file path; thumbnails
	 * load through bitmapCache.
	 */
	void showPasteItems(final ArrayList<FileItem> images) {
		String uri;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < images.size(); i++) {

			RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(
					R.layout.layout_paste_item_cp, null);
			imageLayout.setId(i);
			uri = images.get(i).getPath();
			imageLayout.setTag(uri);
			imageLayout.setOnClickListener(new StickerItemClickListener(this));

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.imageViewCategoryIcon);
			bitmapCache.displayImage(images.get(i).getPath(), imageView);
			categoryContainer.addView(imageLayout);
		}
	}

	/**
	 * Turns screen touch points into pixel positions of the view's bitmap, changing the points in
	 * place. The bitmap is taken to fill the screen minus equal margins of bitmapRect.left and
	 * bitmapRect.top on each side. Example: a 1080x1920 screen, left 40 and top 160 give a
	 * 1000x1600 area; a 2000x3200 bitmap gives factors of 2, so a touch at (540,960) maps to
	 * (1000,1600).
	 */
	private void mapPointsToBitmap(final List<Point> points) {

		for (int index = 0; index < points.size(); index++) {

			final Bitmap bitmapItem = stickerView.getBitmap();
			final float actualWidth = screenSize.x;
			final float actualHeight = screenSize.y;
			final int destnHeight = (int) (actualHeight - stickerView.bitmapRect.top
					* 2);
			final int destnWidth = (int) (actualWidth - stickerView.bitmapRect.left
					* 2);
			final float touchOffsetX = points.get(index).x
					- stickerView.bitmapRect.left;
			final float touchOffsetY = points.get(index).y
					- stickerView.bitmapRect.top;
			final float bfactorx = bitmapItem.getWidth() * 1.0f / destnWidth
					* 1.0f;
			final float bfactory = bitmapItem.getHeight() * 1.0f / destnHeight
					* 1.0f;
			points.get(index).x = (int) (bfactorx * touchOffsetX);
			points.get(index).y = (int) (bfactory * touchOffsetY);

		}
	}

	/**
	 * Builds the outline for the static cutMode inside the given bounds, which are truncated to
	 * whole pixels first.
	 */
	private Path createShapePath(RectF cutArea) {
		Path pathItem = new Path();
		final Rect cutBounds = new Rect((int) cutArea.left,
				(int) cutArea.top, (int) cutArea.right,
				(int) cutArea.bottom);

		if (cutMode == CutMode.HEART) {
			final int width = cutBounds.width(), height = cutBounds.height();
			float left = cutBounds.left, top = cutBounds.top;
			// The heart is drawn on a 130x120 grid and then scaled to the bounds. With 260x240
			// bounds both factors are 2, so the start point (65,20) lands at (left+130, top+40).
			final float widthFactor = (1.0f * width / 130) * 1.0f;
			final float heightFactor = (1.0f * height / 120) * 1.0f;
			pathItem.moveTo(left + widthFactor * 65, top + heightFactor * 20);
			pathItem.cubicTo(left + widthFactor * 65, top + heightFactor * 17,
					left + widthFactor * 60, top + heightFactor * 5, left
							+ widthFactor * 45, top + heightFactor * 5);
			pathItem.cubicTo(left + widthFactor * 0, top + heightFactor * 5,
					left + widthFactor * 0, top + heightFactor * 42.5f, left
							+ widthFactor * 0, top + heightFactor * 42.5f);
			pathItem.cubicTo(left + widthFactor * 0, top + heightFactor * 80,
					left + widthFactor * 20, top + heightFactor * 102, left
							+ widthFactor * 65, top + heightFactor * 120);
			pathItem.cubicTo(left + widthFactor * 110, top + heightFactor * 102,
					left + widthFactor * 130, top + heightFactor * 80, left
							+ widthFactor * 130, top + heightFactor * 42.5f);
			pathItem.cubicTo(left + widthFactor * 130, top + heightFactor
					* 42.5f, left + widthFactor * 130, top + heightFactor * 5,
					left + widthFactor * 90, top + heightFactor * 5);
			pathItem.cubicTo(left + widthFactor * 75, top + heightFactor * 5,
					left + widthFactor * 65, top + heightFactor * 17, left
							+ widthFactor * 65, top + heightFactor * 20);
			pathItem.close();
		} else if (cutMode == CutMode.STAR) {
			// Draws a pentagram from its apex at the top centre, in the order apex, bottom right,
			// far left, far right, bottom left. For size 100: x1 is about 32.5, edgeWidth about
			// 40.2, x2 about 12.4 and y about 38.2, so the side points sit about 50.6 px either
			// side of centre and 38.2 px down.
			int w = cutBounds.width(), h = cutBounds.height();
			int size = Math.min(w, h);
			double u = 2 + Math.cos(Math.toRadians(72))
					+ Math.cos(Math.toRadians(72));
			double diameter = size / Math.cos(Math.toRadians(18));
			double edgeWidth = (diameter / u);

			double x1 = size * Math.tan(Math.toRadians(18));
			double x2 = edgeWidth * Math.cos(Math.toRadians(72));
			double y = edgeWidth * Math.sin(Math.toRadians(72));

			int left = cutBounds.left + w / 2, top = cutBounds.top;

			pathItem.moveTo(left, top);
			pathItem.lineTo((int) (left + x1), (int) (top + size));
			pathItem.lineTo((int) (left - x2 - y), (int) (top + y));
			pathItem.lineTo((int) (left + x2 + y), (int) (top + y));
			pathItem.lineTo((int) (left - x1), (int) (top + size));
			pathItem.lineTo(left, top);
			pathItem.close();

		} else if (cutMode == CutMode.CIRCLE) {
			float width = cutBounds.width();
			float height = cutBounds.height();
			float left = cutBounds.left;
			float top = cutBounds.top;
			// The radius is half the width only, so with bounds that are not square the height
			// does not affect the circle.
			pathItem.addCircle(left + width / 2, top + height / 2, width / 2,
					Direction.CW);
		} else if (cutMode == CutMode.SQUARE) {
			pathItem.addRect(new RectF(cutBounds), Direction.CW);
		}
		return pathItem;
	}

	/**
	 * Decodes the file at full size and adds it as a sticker; a file that cannot be decoded is
	 * ignored without a message. Placement example: a 1080x1500 view and a 300x300 bitmap give
	 * (390,400), centred across and about a third of the way down.
	 */
	private void addStickerFromPath(final String uri) {
		Bitmap bitmapItem = BitmapFactory.decodeFile(uri);

		if (bitmapItem == null) {
			return;
		}

		StickerItem sticker = new StickerItem(bitmapItem, getResources());
		stickerView.addImage(sticker);
		final int stickerLocation[] = new int[] {
				stickerView.getWidth() / 2 - bitmapItem.getWidth() / 2,
				stickerView.getHeight() / 3 - bitmapItem.getHeight() / 3 };
		stickerView.placeSticker(StickerActivity.this, true, stickerLocation);

		stickerView.invalidate();
	}

	private void loadCategories() {
		new ImageListLoadTask(this).execute();
	}

	/**
	 * Writes a JPEG at quality 100 named "waterfalls" plus the current milliseconds into
	 * getSaveDirectory, then adds a DATA/DATE_TAKEN row to the media store and notifies observers.
	 * Any exception gives false, and the stream is closed in every case. It runs on the
	 * SaveStickerTask worker thread.
	 */
	private boolean saveBitmapToGallery(Bitmap bmp) {
		File saveDirectory = getSaveDirectory();
		if (!saveDirectory.exists()) {
			saveDirectory.mkdirs();
		}
		String path = "waterfalls" + System.currentTimeMillis() + ".jpg";
		File file = new File(saveDirectory, path);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();

			// register the image with the media store so it shows in the gallery
			ContentValues values = new ContentValues();

			values.put(Images.Media.DATA, file.getPath());
			values.put(Images.Media.DATE_TAKEN, file.lastModified());

			getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
					values);

			Uri uri = Uri.parse("file://" + file.getPath());
			getContentResolver().notifyChange(uri, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			StreamUtils.closeQuietly(out);
		}

	}

	/**
	 * Request code for the text result handled in onActivityResult. A final field with a constant
	 * initializer is a compile-time constant, which is what lets it serve as a case label.
	 */
	private final int textRequestCode = 1100;

	/**
	 * Sets the layout and looks up every view again, so each call rebuilds the view references and
	 * listeners. It runs from onCreate and from onBitmapLoaded, and may run more than once for one
	 * instance. It then reads the url, iscut and iscollage extras to decide how the base image is
	 * supplied.
	 */
	private void initViews() {

		setContentView(R.layout.activity_sticker_cp);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		loadingDialog = new ProgressDialog(StickerActivity.this);
		loadingDialog.setMessage(getString(R.string.text_loading));
		loadingDialog.setCancelable(false);

		screenSize = getDisplaySize(wm.getDefaultDisplay());

		// The thumbnail cache decodes paste-list images at 150x150.
		bitmapCache = new CutPasteBitmapCache(StickerActivity.this, 150, 150);

		stickerView = (StickerView) findViewById(R.id.sticker);
		stickerView.setCutMode(CutMode.FREE_FORM);
		textureMenu = findViewById(R.id.textureMenuLayout);
		textureLayout = (LinearLayout) textureMenu
				.findViewById(R.id.textureLayout);

		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		savePasteLayout = (LinearLayout) findViewById(R.id.savepastelayout);

		stickerView.setOnTapListener(StickerActivity.this);
		saveButton = (TextView) findViewById(R.id.imageButtonIcSave);
		pasteButton = (TextView) findViewById(R.id.imageButtonIcPaste);

		pasteListLayout = (RelativeLayout) findViewById(R.id.layoutPasteList);

		categoryContainer = (LinearLayout) findViewById(R.id.containerCategory);

		stickerInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);
		stickerInfoText = (TextView) findViewById(R.id.textViewActivityStickerInfoSticker);

		addStickersButton = (TextView) findViewById(R.id.tv_addStickers);

		addTextButton = (TextView) findViewById(R.id.tv_addtext);
		addTextButton
				.setOnTouchListener(new OpenTextArtListener(StickerActivity.this));
		addStickersButton
				.setOnTouchListener(new OpenStickerCategoryListener(StickerActivity.this));

		// AppPaths.randomFrames must not be empty, or pickRandom throws.
		randomValue = pickRandom(AppPaths.randomFrames);

		Intent intent = getIntent();

		if (intent != null) {
			try {
				imageUrl = intent.getStringExtra("url");
				isCut = intent.getBooleanExtra("iscut", false);
				isCollage = intent.getBooleanExtra("iscollage", false);

				if (isCut) {
					findViewById(R.id.imageBottomBar).setVisibility(View.GONE);
				} else {
					findViewById(R.id.imageBottomBar).setVisibility(
							View.VISIBLE);

				}
				// Collage shows the bottom bar and loads no photo. Otherwise the view mode follows
				// isCut: a paste photo reuses the baseBitmap decoded in onCreate, and any other
				// case loads imageUrl on a background task.
				if (isCollage) {
					bottomBar.setVisibility(View.VISIBLE);
				} else {
					stickerView.setMode(isCut);
					if (pastePhoto) {
						if (baseBitmap != null) {
							stickerView.setBaseBitmap(baseBitmap);
							stickerView.invalidate();
						}
					} else {
						loadImageAsync(imageUrl);

					}

				}
			} catch (Exception e) {
				Toast.makeText(
						StickerActivity.this,
						getString(R.string.text_unable_to_load_photo),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
		updateToolbarVisibility();
		loadCategories();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			baseBitmap = bitmap;
			if (baseBitmap.getWidth() > baseBitmap.getHeight()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			initViews();
		} else {
			finish();
		}

	}

	@Override
	public void onTap(RectF r, Path manualPath, List<Point> points) {
		Path path = new Path();
		if (stickerView.getCutMode() != CutMode.FREE_FORM) {
			points.add(new Point((int) r.left, (int) r.top));
			points.add(new Point((int) r.right, (int) r.bottom));
		}
		mapPointsToBitmap(points);
		// Smooths the points with quadratic curves: each segment uses the previous point as its
		// control point and ends at the midpoint to the current one. Example: for
		// (0,0),(10,0),(20,10) the path is moveTo(0,0), quadTo(0,0,5,0), then lineTo(10,0).
		if (stickerView.getCutMode() == CutMode.FREE_FORM) {

			for (int i = 0; i < points.size(); i++) {
				if (i == 0) {
					path.moveTo(points.get(i).x, points.get(i).y);
				} else if (i == (points.size() - 1)) {
					path.lineTo(points.get(i - 1).x, points.get(i - 1).y);
				} else {
					float controlPointX = points.get(i - 1).x;
					float controlPointY = points.get(i - 1).y;

					// Point coordinates are ints, so the halving uses integer division before the
					// float conversion; for example (1+2)/2 gives 1.
					float midPointX = (points.get(i - 1).x + points.get(i).x) / 2;
					float midPointY = (points.get(i - 1).y + points.get(i).y) / 2;

					path.quadTo(controlPointX, controlPointY, midPointX,
							midPointY);
				}
			}
		} else {

			RectF shapeBound = new RectF(points.get(0).x,
					points.get(0).y,
					points.get(1).x, points.get(1).y);
			path = createShapePath(shapeBound);
		}
		// An IOException from setting up the cut is only printed.
		try {

			startCutProcess(r, manualPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the confirmation dialog, with its preview and done, close and advanced buttons, plus
	 * a processing dialog. Both are passed to CutProcessTask together with the selection and
	 * outline; neither dialog is shown here.
	 */
	private void startCutProcess(RectF cutArea, Path pathItem)
			throws IOException {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_dialog_confirmation_cp);
		ImageView doneButton = (ImageView) dialog
				.findViewById(R.id.button_done);
		ImageView closeButton = (ImageView) dialog
				.findViewById(R.id.button_close);
		ImageView previewImage = (ImageView) dialog
				.findViewById(R.id.imageView_cropped);
		ImageView editButton = (ImageView) dialog
				.findViewById(R.id.button_adavanced);

		// This local shadows the progressDialog field, so it does not affect the dialog
		// SaveStickerTask manages.
		ProgressDialog progressDialog = new ProgressDialog(StickerActivity.this);
		progressDialog.setMessage(getString(R.string.text_processing));

		progressDialog.setCancelable(false);

		new CutProcessTask(StickerActivity.this, cutArea, pathItem,
				progressDialog, dialog, previewImage, doneButton, closeButton,
				editButton).execute();
	}

	/**
	 * Decodes only the selected area of the full-size image at imageUrl and masks it with the
	 * outline. The result goes to resultBitmap, with cutStatus 1 on success and 0 when the clipped
	 * area is empty. When copyToClipboard is set it also saves a PNG and shows a toast, or throws
	 * if the PNG cannot be written. Toasts go through runOnUiThread, so this method may run off
	 * the UI thread.
	 */
	void cutRegion(RectF cutArea, Path pathItem, boolean copyToClipboard)
			throws IOException {
		File file = new File(imageUrl);
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		// Bounds-only decode: bmp is null, and options now holds the full file size used for
		// scaling and clamping.
		Bitmap bmp = BitmapFactory.decodeFile(imageUrl, options);

		BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder
				.newInstance(file.getPath(), false);
		// map the selection from view coordinates onto the full-size image
		RectF shapeBounds = new RectF(cutArea);
		// Makes the selection relative to the displayed image's top-left corner.
		shapeBounds.offset(-stickerView.imageRect.left, -stickerView.imageRect.top);
		Path cutPath = new Path(pathItem);
		// Moves the outline so the selection's corner becomes (0,0), matching the origin of the
		// cropped bitmap.
		cutPath.offset(-cutArea.left, -cutArea.top);
		// For 90 and 270 the stored width runs along the displayed height. Example: a 4000-wide
		// stored image shown 800 px tall gives a scale of 5.
		boolean rotated = rotation == 270 || rotation == 90;
		float scaleFactor = 0;

		if (rotated) {

			scaleFactor = options.outWidth * 1.0f
					/ stickerView.imageRect.height();

		} else {
			scaleFactor = options.outWidth * 1.0f
					/ stickerView.imageRect.width();
		}
		RectF rotatedRect = rotateRect(shapeBounds, rotation,
				(int) stickerView.imageRect.width(),
				(int) stickerView.imageRect.height());
		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);

		RectF scaledRect = new RectF();
		matrix.mapRect(scaledRect, new RectF(rotatedRect));
		Rect cropRect = new Rect();
		// roundOut expands to the smallest whole-pixel rectangle that contains the scaled area.
		scaledRect.roundOut(cropRect);

		// Clamps to the file's bounds. Example: (-3,10,4100,900) on a 4000x3000 file becomes
		// (0,10,4000,900); a rectangle left with zero width or height takes the else branch.
		int left = cropRect.left > 0 ? cropRect.left : 0;
		int top = cropRect.top > 0 ? cropRect.top : 0;
		int right = cropRect.right <= options.outWidth ? cropRect.right
				: options.outWidth;
		int bottom = cropRect.bottom <= options.outHeight ? cropRect.bottom
				: options.outHeight;
		cropRect.set(left, top, right, bottom);
		if (cropRect.width() > 0 && cropRect.height() > 0) {
			options.inJustDecodeBounds = false;
			float inputReductionFactor = 1;
			// Files with either side of at least 2000 px are decoded at half size. The outline
			// scale is divided by the same factor: a 4000 px width over a 1000 px view gives a
			// scale of 4, and the path is scaled by 2.
			if (options.outWidth >= 2000 || options.outHeight >= 2000) {
				options.inSampleSize = 2;
				inputReductionFactor = 2;
			}

			Bitmap resultBmp = bitmapRegionDecoder.decodeRegion(cropRect,
					options);
			bitmapRegionDecoder.recycle();

			matrix.reset();
			// Rotates the decoded region into the upright orientation, the same one the outline
			// was drawn in.
			matrix.postRotate(rotation);

			if (resultBmp != null && resultBmp.getWidth() > 0
					&& resultBmp.getHeight() > 0) {
				resultBmp = Bitmap.createBitmap(resultBmp, 0, 0,
						resultBmp.getWidth(), resultBmp.getHeight(), matrix,
						true);
				// ARGB_4444 keeps an alpha channel, so pixels outside the clip stay transparent.
				Bitmap mutableBitmap = Bitmap.createBitmap(
						resultBmp.getWidth(), resultBmp.getHeight(),
						Bitmap.Config.ARGB_4444);
				Matrix pathScale = new Matrix();
				pathScale.setScale(scaleFactor / inputReductionFactor, scaleFactor
						/ inputReductionFactor);
				cutPath.transform(pathScale);

				Canvas canvas = new Canvas(mutableBitmap);
				Paint paint = new Paint();
				canvas.save();
				// Only pixels inside the scaled outline are copied from the region.
				canvas.clipPath(cutPath);
				canvas.drawBitmap(resultBmp, 0, 0, paint);
				canvas.restore();

				cutStatus = 1;
				resultBitmap = mutableBitmap;
				if (copyToClipboard) {
					saveBitmap(resultBitmap);
					runOnUiThread(new CopySuccessToast(StickerActivity.this));
				}
			}

		} else {
			bitmapRegionDecoder.recycle();
			cutStatus = 0;
			resultBitmap = null;
			runOnUiThread(new TooSmallAreaToast(StickerActivity.this));
		}
	}

	@Override
	public void onObjectTap(Object object, TouchPoint point) {

		if ((object instanceof StickerItem
				&& ((StickerItem) object).containsPoint(point.getX(),
						point.getY()))
				|| (object instanceof TextOverImageSticker
						&& ((TextOverImageSticker) object).containsPoint(
								point.getX(), point.getY()))
				|| (object instanceof ImageItem
						&& ((ImageItem) object).containsPoint(point.getX(),
								point.getY()))) {
			pendingObject = object;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.layout_dialog_cp,
					null, false);
			builder.setView(view);
			Button yesButton = (Button) view
					.findViewById(R.id.buttonDialogYes);
			Button noButton = (Button) view
					.findViewById(R.id.buttonDialogNo);
			AlertDialog dialog = builder.create();
			dialog.show();
			yesButton.setOnClickListener(new StickerDialogDismissListener(
					this, dialog));
			noButton.setOnClickListener(new DismissDialogListener(
					this, dialog));
		}

	}

	/**
	 * Cut mode writes a timestamped PNG into the cut folder through the content resolver and
	 * closes the stream in every case; a cut that cannot be written throws. Paste mode uses
	 * saveBitmapToFile. savedPath holds the cut file path, or stays empty in paste mode.
	 */
	private void saveBitmap(Bitmap bitmap) throws IOException {
		// Reset first, so paste mode leaves it empty.
		savedPath = "";
		if (isCut) {
			savedPath = CutPasteConstants.CUT_DIR;
			File saveDirectory = new File(savedPath);
			saveDirectory.mkdirs();

			// The millisecond timestamp names the PNG inside the cut folder.
			savedPath += File.separator + System.currentTimeMillis() + ".png";
			Uri outputFileUri = Uri.fromFile(new File(savedPath));

			if (outputFileUri != null) {

				OutputStream os = null;
				try {
					os = getContentResolver().openOutputStream(outputFileUri);
					// A null stream skips the write without an error; a failed compress throws and
					// is logged and rethrown below.
					if (os != null && !bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
						throw new IOException("Cannot write file: " + outputFileUri);
					}
				} catch (IOException e) {

					Log.e("TAG", "Cannot open file: " + outputFileUri, e);
					throw e;

				} finally {

					StreamUtils.closeQuietly(os);

				}
			}

		} else {
			try {
				// In paste mode a FileNotFoundException is dropped, and saveBitmap returns
				// normally.
				saveBitmapToFile(bitmap);
			} catch (FileNotFoundException e) {
			}
		}
	}




	/**
	 * Prefers the DCIM subfolder named by camera_dir when it exists; otherwise falls back to the
	 * search below, and finally to the public Pictures folder.
	 */
	public File getSaveDirectory() {
		File dcimDirectory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File myDirectory = new File(dcimDirectory,
				getString(R.string.camera_dir));

		if (myDirectory != null && myDirectory.exists()
				&& myDirectory.isDirectory()) {
			return myDirectory;
		}

		// otherwise use the DCIM folder holding the most files, skipping
		// the thumbnails and Facebook folders
		File[] subDirectories = dcimDirectory.listFiles();
		myDirectory = null;

		String picturePath = null;
		// max starts at 0 and the test is strictly greater, so an empty folder is never picked and
		// a tie keeps the folder listed first. The two names to skip come from string resources
		// and match ignoring case.
		int max = 0;
		if (subDirectories != null && subDirectories.length > 0) {
			for (File subDirectory : subDirectories) {
				if (subDirectory != null && subDirectory.isDirectory()) {
					File[] files = subDirectory.listFiles();
					if (files != null
							&& files.length > max
							&& (!subDirectory.getName().equalsIgnoreCase(
									getString(R.string.thumbnails)) && !subDirectory
									.getName().equalsIgnoreCase(
											getString(R.string.Facebook)))) {
						max = files.length;
						picturePath = subDirectory.getAbsolutePath();
						myDirectory = new File(picturePath);
					}
				}
			}
		}

		if (myDirectory != null) {
			return myDirectory;
		} else {
			return Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				final ArrayList<String> uriList = data
						.getStringArrayListExtra("StickerpathList");
				if (uriList != null) {
					final ImageLoader imageLoader = ImageLoader.getInstance();
					for (int index = 0; index < uriList.size(); index++) {
						Bitmap bitmapItem = imageLoader.loadImageSync(uriList.get(index));

						if (bitmapItem == null) {
							continue;
						}

						StickerItem sticker = new StickerItem(bitmapItem, getResources());
						stickerView.addImage(sticker);
						final int stickerLocation[] = new int[] {
								stickerView.getWidth() / 2
										- bitmapItem.getWidth() / 2,
								stickerView.getHeight() / 3
										- bitmapItem.getHeight() / 3 };
						stickerView.placeSticker(StickerActivity.this, true,
								stickerLocation);
					}

					stickerView.invalidate();
				}
			}

			break;
		case textRequestCode:
			// The text screen returns an image path in "textimgurl", and it is added as a sticker.
			if (resultCode == RESULT_OK && data != null) {
				String uri = data.getStringExtra("textimgurl");
				if (uri != null) {
					addStickerFromPath(uri);
				}

			}
			break;
		}

	}

	int randomValue;
	String textArtData;
	boolean showTextArtOption = true;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageButtonActivityStickerCloseNotification:
			stickerInfoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageButtonIcSave:
			pasteListLayout.setVisibility(View.GONE);
			pasteVisible = false;
			if (isCollage) {
				if (stickerView.hasStickers()) {

					new SaveStickerTask().execute();
				} else {
					Toast.makeText(StickerActivity.this,
							getString(R.string.msg_pls_add_sticker),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				if (stickerView.hasStickers()) {

					new SaveStickerTask().execute();
				} else {
					Toast.makeText(StickerActivity.this,
							getString(R.string.msg_pls_add_sticker),
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.imageButtonIcPaste:
			if (pasteListLayout.getVisibility() == View.VISIBLE) {
				pasteListLayout.setVisibility(View.GONE);
				pasteVisible = false;
			} else {
				pasteListLayout.setVisibility(View.VISIBLE);
				pasteVisible = true;
			}
			break;
		case R.id.imageButtonIcDone:
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (AdManager.isAdLoaded(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	private int frameIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		frameIndex = intent.getIntExtra("frameindex", -1);
		pastePhoto = intent.getBooleanExtra("paste_photo", false);
		// Read here as well, since the orientation below depends on it before initViews runs.
		isCollage = intent.getBooleanExtra("iscollage", false);
		String uri = getIntent().getStringExtra("url");
		license = getIntent().getStringExtra("license");
		isLandscape = getIntent().getBooleanExtra("isLandscape", false);
		// -1 is the default for a missing frameindex, so without it and without a url no base
		// image is prepared here.
		if (frameIndex != -1 || uri != null) {

			if (baseBitmap == null) {
				FrameItem layout = null;
				if (uri != null) {
					layout = FrameLayouts.buildLayoutForUri(StickerActivity.this, 480,
							800, "file://" + uri, false);
				} else {
					List<FrameItem> items = FrameLayouts
							.buildLayoutList(StickerActivity.this, 1);
					// frameIndex must be a valid position in the returned list, or get throws.
					layout = items.get(frameIndex);
				}

				if (layout.getImageUri().contains("drawable://")) {
					baseBitmap = BitmapUtils.decodeSampled(StickerActivity.this,
							FrameConfig.getFrameResId(layout.getImageUri()));

					if (isCollage || pastePhoto) {
						if (baseBitmap.getWidth() > baseBitmap.getHeight()) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							isLandscape = true;
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							isLandscape = false;
						}
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						isLandscape = false;
					}

					initViews();

				} else {

					ImageLoader imageLoader = ImageLoader.getInstance();
					// Uses the image loader's disk cache file for this URI, if one is present, to
					// decode synchronously at screen scale.
					if (imageLoader.getDiskCache().get(layout.getImageUri()).exists()) {
						String cachedPath = imageLoader.getDiskCache()
								.get(layout.getImageUri())
								.getAbsolutePath();
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics displayMetrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(displayMetrics);
						baseBitmap = com.km.palacephotoframes.cutpaste.util.utils.BitmapUtils.decodeScaledFile(
								cachedPath, displayMetrics);
						if (isCollage || pastePhoto) {
							if (baseBitmap.getWidth() > baseBitmap.getHeight()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						initViews();
					} else {

						// The bitmap is not known yet, so orientation comes from the isLandscape
						// extra.
						if (isCollage || pastePhoto) {
							if (isLandscape) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						new ImageLoadTask(this, layout.getImageUri(),
								StickerActivity.this, false).execute();
						setContentView(R.layout.activity_sticker_cp);
					}
				}

			}

		}

		// iscut is read again here. In cut mode initViews runs even when a branch above has
		// already called it.
		isCut = intent.getBooleanExtra("iscut", false);
		if (isCut) {
			initViews();
		}
		if (isCut) {
			// These lookups need the layout that initViews has just set.
			findViewById(R.id.imageButtonIcPaste).setVisibility(View.GONE);
			findViewById(R.id.temp).setVisibility(View.GONE);

		}
		if (AdManager.isAdLoaded(getApplication())) {
			AdManager.showAd();
		}

	}

	boolean isLandscape;

	private boolean pastePhoto = false;

	@Override
	protected void onDestroy() {
		// bitmapCache exists only once initViews has run, hence the null check.
		if (bitmapCache != null) {
			bitmapCache.clearCache();
		}
		super.onDestroy();
	}

	private View textureMenu;

	private LinearLayout textureLayout;
	private String license;

	@Override
	public void onEffectSelected(int position) {
		// Passes the chosen list position straight to the view as the texture index.
		stickerView.setBackgroundTexture(position);
	}

	public void onTextureChoose(View v) {
		// textureMenu is assigned in initViews, so this toggle needs that method to have run
		// first.
		if (textureMenu.getVisibility() == View.VISIBLE) {
			textureMenu.setVisibility(View.INVISIBLE);
		} else {
			textureMenu.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {

		// Hides the license link when the launching intent carried no license text.
		if (license == null) {
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}
		super.onResume();
	}

	public void showPhotoLicense(View v) {
		// Opens the license screen only when a license extra was supplied, passing that text
		// along.
		if (license != null) {
			Intent intent = new Intent(this, PhotoLicenseActivity.class);
			intent.putExtra("license", license);
			startActivity(intent);
		}
	}

}
