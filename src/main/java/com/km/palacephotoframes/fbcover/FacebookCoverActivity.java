/*
 * Lets the user compose a cover image on a ViewFacebookCover canvas from a background texture,
 * stickers, text-art images, gallery photos and freehand strokes, then save it to the gallery as
 * an 851 by 315 JPEG. Toolbar clicks in onClick start picker screens with request codes 100
 * (gallery), 200 (frame), 1001 (stickers) and 1100 (text art), and onActivityResult sends each
 * result either straight into the view or into a background task. LoadStickersTask and
 * BuildCollageTask decode off the main thread but post every item addition back to it. Saving
 * captures the view into a bitmap, then SaveCoverTask crops, scales and writes it. The progress
 * dialogs these tasks show are built in onCreate, so no task may start before onCreate has run.
 */
package com.km.palacephotoframes.fbcover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.drawonphotolib.style.BrushStyle;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.util.BrushSizeHelper;
import com.km.palacephotoframes.util.DrawingSettingsHelper;
import com.km.palacephotoframes.utils.ImageDecoder;
import com.km.palacephotoframes.common.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.cutpaste.util.utils.EffectSelectListener;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.TextArtExtras;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Besides handling toolbar clicks, the activity receives brush choices from the draw panel,
 * textures loaded by ImageLoadTask, resource-texture picks and taps on canvas items.
 */
public class FacebookCoverActivity extends Activity implements
		View.OnClickListener, BrushStyleListener, BitmapLoadListener,
		EffectSelectListener, ViewFacebookCover.OnTapListener {
	/**
	 * colorContainer is assigned only in openDrawTool, and onDrawingObjectSelected uses it, so the
	 * brush callback depends on the panel having been opened first.
	 */
	RelativeLayout parentLayout, colorContainer;
	private static File saveDirectory;
	private Context activityContext;
	/**
	 * Chooses which saved color preference onCreate reads: color_2 when true, color_1 when false,
	 * its default.
	 */
	private boolean useSecondaryColor;
	/**
	 * Screen size in pixels; recreateTextOverlay uses it as the range for random text placement.
	 */
	private Point screenSize;
	/**
	 * Cover view size worked out by fitCoverToScreen.
	 */
	private float scaledWidth, scaledHeight;
	ViewFacebookCover coverView;
	public DrawOnPhotoDialog brushPanel;
	private View brushView;
	String selectedFramePath;
	private LinearLayout bottomBar;
	private RelativeLayout hintLayout;
	private Bitmap textureBitmap;
	/**
	 * Copied from the last chosen DrawingObject so that brushSettings can be rebuilt from them.
	 */
	private int strokeColor, strokeWidth, strokeAngle, strokeDensity, strokeStyle;
	private ImageView showToolsButton;
	private int defaultColor;
	private ProgressDialog savingDialog;
	private ProgressDialog loadingDialog;
	private Object tappedItem;
	private int frameResId;
	private DrawingObject drawingObject;
	private BrushStyle brushSettings;
	private FrameItem selectedFrame;
	/**
	 * Index into FrameLayouts.loadedUris returned by the frame screen under the key "frameindex".
	 */
	private int selectedFrameIndex;
	/**
	 * Sticker URIs returned by the sticker screen and consumed by LoadStickersTask.
	 */
	private ArrayList<String> stickerPaths;
	private ProgressDialog collageDialog = null;
	/**
	 * Photo paths returned by the gallery picker and consumed by BuildCollageTask.
	 */
	ArrayList<String> selectedImagePaths;
	/**
	 * Request codes for the text art and sticker screens; the gallery (100) and frame (200)
	 * requests use literal codes.
	 */
	private final int REQUEST_TEXT_ART = 1100, REQUEST_STICKER = 1001;

	/**
	 * Returns the display size, falling back to getWidth and getHeight when Display.getSize is
	 * absent on the running platform and the call throws NoSuchMethodError.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Deprecated
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Sizes the cover view to the largest rectangle with the bitmap's aspect ratio that fits
	 * inside maxWidth by maxHeight, and centres it with equal margins. For an 851 by 315 bitmap in
	 * a 1080 by 1700 area, the ratio is about 2.70 and the width needed at full height is about
	 * 4593, which is too wide, so the view becomes 1080 by about 400 with top and bottom margins
	 * of about 650.
	 */
	final void fitCoverToScreen(final float bitmapWidth,
			final float bitmapHeight, final float maxWidth,
			final float maxHeight) {
		final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) coverView
				.getLayoutParams();
		final float aspectRatio = bitmapWidth / bitmapHeight;

		float requiredWidth = aspectRatio * maxHeight;

		// When the width needed at full height fits, height is the limiting side; otherwise width
		// is, and height is derived from it.
		if (requiredWidth <= maxWidth) {
			scaledWidth = requiredWidth;
			scaledHeight = maxHeight;
		} else {
			scaledWidth = maxWidth;
			scaledHeight = maxWidth / aspectRatio;
		}

		// The int cast applies to the difference before the division, so each margin is an integer
		// half of the leftover space, rounded down.
		param.leftMargin = (int) (maxWidth - scaledWidth) / 2;
		param.topMargin = (int) (maxHeight - scaledHeight) / 2;
		param.rightMargin = (int) (maxWidth - scaledWidth) / 2;
		param.bottomMargin = (int) (maxHeight - scaledHeight) / 2;

		param.width = (int) scaledWidth;
		param.height = (int) scaledHeight;
		coverView.setLayoutParams(param);
	}

	/**
	 * Decodes the file at full size and adds it as a sticker centred in the view; when the file
	 * cannot be decoded, nothing is added.
	 */
	private void addImageFromFile(String path) {
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			final StickerItem sticker = new StickerItem(bitmap,
					getResources());
			coverView.addItem(sticker);

			// Centre placement: in a 1000 by 600 view, a 200 by 100 bitmap gets left 400 and top
			// 250.
			int left = coverView.getWidth() / 2 - bitmap.getWidth() / 2;
			int top = coverView.getHeight() / 2 - bitmap.getHeight() / 2;

			int position[] = { left, top };
			coverView.placeSticker(this, true, position);
			coverView.invalidate();
		}
	}

	/**
	 * Replaces the view's last item, when it is an ImageItem, with a new selected and editable
	 * ImageItem that keeps the old font, size and overlay renderer. A null text or a zero color
	 * keeps the old value. When the list is empty or its last item is not an ImageItem, the method
	 * returns without changes.
	 */
	private void recreateTextOverlay(String text, int textColor) {
		final Random random = new Random();
		int clearpadding = 100;
		// Placement is random between a quarter of the screen and clearpadding short of the edge.
		// On a 1080 px wide screen w is 270 and nextInt(710) gives left in 270 to 979. nextInt
		// needs a positive bound, so each screen side must exceed 0.75 of itself plus 100.
		int w = (int) (screenSize.x * 0.25);
		int h = (int) (screenSize.y * 0.25);
		int left = w
				+ random.nextInt(screenSize.x - w - clearpadding);
		int top = h
				+ random.nextInt(screenSize.y - h - clearpadding);

		final Resources resources = getResources();

		ImageItem lastItem = null;
		if (coverView.getImages().size() > 0) {
			Object obj = (coverView.getImages().get(coverView.getImages()
					.size() - 1));

			if (obj instanceof ImageItem) {
				lastItem = (ImageItem) obj;
			} else {
				return;
			}
		} else
			return;

		// Zero means "keep the current color", so fully transparent black can never be set through
		// this parameter.
		if (textColor == 0) {
			textColor = lastItem.getTextColor();
		}

		if (text == null) {
			text = lastItem.getText();
		}

		String fontPath = lastItem.getFontPath();
		String fontColor = toHexColor(textColor);
		int fontSize = (int) lastItem.getTextSize();
		TextOverImageSticker.OverlayRenderer overlayRenderer = null;
		overlayRenderer = lastItem.getOverlayRenderer();

		// The old item is removed before the new one is added, so the replacement is the last
		// item, which updateLastItemBounds acts on.
		coverView.getImages().remove(lastItem);

		final ImageItem textSticker = new ImageItem(fontPath, text,
				fontSize, textColor, fontColor, resources,
				getBaseContext());
		textSticker.setSelected(true);
		textSticker.setEditable(true);
		coverView.addItem(textSticker);

		// The bounds are a 100 by 50 box whose bottom edge sits at the random top coordinate.
		RectF actualBounds = new RectF(left, top - 50, left + clearpadding,
				top);
		coverView.updateLastItemBounds(this, actualBounds);
		if (overlayRenderer != null) {
			textSticker.setOverlayRenderer(overlayRenderer);
		}
		coverView.invalidate();
	}

	// ==========HELPER METHODS===============================
	private String toHexColor(int color) {
		// Formats the color as eight uppercase hex digits in ARGB order; for example opaque red
		// 0xFFFF0000 becomes "#FFFF0000".
		return String.format("#%08X", (0xFFFFFFFF & color));
	}

	/**
	 * Takes ownership of the captured bitmap: it trims fully transparent borders, scales to the
	 * cover size, writes the file, and recycles the bitmap once the result is shown.
	 */
	public class SaveCoverTask extends AsyncTask<Void, Void, Void> {
		/*
		 * When the task is finished successfully, mark this flag as true
		 */
		boolean saved = false;

		/*
		 * The cover's bitmap we are about to save
		 */
		Bitmap coverBitmap;

		/*
		 * Initialize the task with given cover's bitmap
		 */
		public SaveCoverTask(Bitmap bitmap) {
			coverBitmap = bitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The bitmap is cropped first so that transparent margins are not part of the scaled
			// output; it is then stretched to exactly 851 by 315 whatever the cropped aspect
			// ratio.
			if (!coverBitmap.isRecycled()) {
				coverBitmap = cropTransparent(coverBitmap);
				coverBitmap = Bitmap.createScaledBitmap(coverBitmap, 851, 315, true);
				saved = saveToGallery(coverBitmap);
			}
			return null;
		}

		/*
		 * Post-save task, this will be invoked on UI thread
		 */
		@Override
		protected void onPostExecute(Void result) {
			/*
			 * Hide the progress dialog, we started it in onPreExecute method
			 */
			savingDialog.dismiss();

			/*
			 * If the frame is successfully saved
			 */
			if (saved) {
				Toast.makeText(
						FacebookCoverActivity.this,
						getString(R.string.text_frame_saved_successfully),
						Toast.LENGTH_LONG).show();
			}
			/*
			 * If the frame is not saved due to some error
			 */
			else {
				Toast.makeText(
						FacebookCoverActivity.this,
						getString(R.string.text_unable_to_save_check_disk_space),
						Toast.LENGTH_LONG).show();
			}
			/*
			 * Now lets make sure that we are free of the bitmap References and
			 * we can easily free up the memory.
			 */
			if (coverBitmap != null) {
				coverBitmap.recycle();
				coverBitmap = null;
			}

			super.onPostExecute(result);
		}

		/*
		 * Pre-save method is used to initialize the saving procedure
		 */
		@Override
		protected void onPreExecute() {
			/*
			 * Show a progress dialog, as the process of saving might take
			 * sufficient time
			 */
			savingDialog.show();
		}
	}

	// Load the selected stickers in background
	class LoadStickersTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (stickerPaths != null) {
				for (int i = 0; i < stickerPaths.size(); i++) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(stickerPaths.get(i));
					if (bitmap != null) {
						final StickerItem item = new StickerItem(bitmap,
								getResources());

						int left = coverView.getWidth() / 2 - bitmap.getWidth() / 2;
						int top = coverView.getHeight() / 2 - bitmap.getHeight() / 2;

						final int position[] = { left, top };
						// The view's item list is changed on the main thread only, where it is drawn.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								coverView.addItem(item);
								coverView.placeSticker(
										FacebookCoverActivity.this, true, position);
							}
						});
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only if it is still showing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			/* setting invisible gallery bar layout */
			bottomBar.setVisibility(LinearLayout.GONE);
			/* notify the cover view for change */
			coverView.invalidate();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * Opens the brush settings panel, or hides it when it is already showing
	 */
	public void openDrawTool() {

		// A new panel is built only when none exists or the current one is hidden, so a panel that
		// is showing is kept and then hidden below. Each reopening starts from the stored
		// brushSettings.
		if (brushPanel == null || !brushPanel.isShowing())
			brushPanel = new DrawOnPhotoDialog(FacebookCoverActivity.this,
				DrawingSettingsHelper.getSettings(FacebookCoverActivity.this), true,
				new CoverDialogListener(this), FacebookCoverActivity.this,
				brushSettings);

		if (brushPanel.isShowing()) {
			// The panel's view is detached from the container when hiding, so that the next show
			// can add a freshly built view.
			colorContainer.removeView(brushView);
			brushPanel.hide();
		} else {
			brushView = brushPanel.getView();

			colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
			colorContainer.setClickable(true);
			colorContainer.addView(brushView);
			brushPanel.show();
		}
	}

	/**
	 * Decodes the chosen texture resource and adds it as a sticker centred in the view, using the
	 * same placement arithmetic as addImageFromFile.
	 */
	@Override
	public void onEffectSelected(int texture) {
		// Resource bitmap source
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				texture);
		if (bitmap != null) {
			final StickerItem item = new StickerItem(bitmap, getResources());
			coverView.addItem(item);

			int left = coverView.getWidth() / 2 - bitmap.getWidth() / 2;
			int top = coverView.getHeight() / 2 - bitmap.getHeight() / 2;

			int position[] = { left, top };
			coverView.placeSticker(FacebookCoverActivity.this, true,
					position);
			coverView.invalidate();
		}
	}

	/**
	 * Replaces the background texture with the loaded bitmap; a null bitmap leaves the previous
	 * texture in place.
	 */
	@Override
	public void onBitmapLoaded(final Bitmap texture) {
		if (texture != null) {
			textureBitmap = texture;
			coverView.setTexture(textureBitmap);
			coverView.invalidate();
		}
	}

	/**
	 * Deletes depth first, children before their parent, because a directory can only be deleted
	 * once it is empty. Failed deletes are not reported.
	 */
	void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File child : files)
				deleteRecursively(child);
		}
		dir.delete();
	}

	/**
	 * Hands the brush to the view, then copies its color, size, angle, density and style into a
	 * new BrushStyle, so that the next openDrawTool starts with the same settings. The argument
	 * must be a DrawingObject for the cast to succeed.
	 */
	@Override
	public void onDrawingObjectSelected(Object brush) {
		if (brush != null) {
			coverView.setDrawingObject(brush);

			drawingObject = (DrawingObject) brush;
			strokeColor = drawingObject.getColor();
			strokeWidth = drawingObject.getSize();
			strokeAngle = (int) drawingObject.getAngle();
			strokeDensity = drawingObject.getDensity();
			strokeStyle = drawingObject.getStyle();
			brushSettings = new BrushStyle();
			brushSettings.setColor(strokeColor);
			brushSettings.setSize(strokeWidth);
			brushSettings.setAngle(strokeAngle);
			brushSettings.setDensity(strokeDensity);
			brushSettings.setStyle(strokeStyle);
		}
		// Runs even for a null brush, so the color container stops taking clicks whenever the
		// panel reports a choice.
		colorContainer.setClickable(false);
	}

	/**
	 * Any non-null tap hides the tool bar; only stickers and text-over-image photos lead to the
	 * yes/no dialog.
	 */
	@Override
	public void onTap(Object tag, TouchPoint location) {
		tappedItem = tag;

		if (tag != null) {
			if (bottomBar.isShown()) {
				bottomBar.setVisibility(LinearLayout.GONE);
				bottomBar.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));
			}
			if (tappedItem instanceof StickerItem
					|| tappedItem instanceof TextOverImageSticker)
				showConfirmDialog(tappedItem, location);
		}
	}

	/**
	 * Shows a yes/no dialog for the tapped item
	 */
	private void showConfirmDialog(final Object object,
			final TouchPoint location) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_dialog, null, false);
		builder.setView(layout);

		Button imgBtnOk = (Button) layout
				.findViewById(R.id.buttonDialogYes);
		Button imgBtnCancel = (Button) layout
				.findViewById(R.id.buttonDialogNo);
		final AlertDialog dlg = builder.create();
		dlg.show();

		imgBtnOk.setOnClickListener(new ActionClickListener(
				FacebookCoverActivity.this, object, dlg));
		imgBtnCancel.setOnClickListener(new DismissClickListener(
				FacebookCoverActivity.this, dlg));
	}

	/**
	 * Renders the whole view into a new ARGB_8888 bitmap of the view's current size. When that
	 * allocation throws OutOfMemoryError, a toast is shown and null is returned.
	 */
	private Bitmap captureCover() {
		Bitmap finalBitmap = null;
		try {
			finalBitmap = Bitmap.createBitmap(coverView.getWidth(),
					coverView.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Toast.makeText(FacebookCoverActivity.this,
					getString(R.string.text_unable_to_save_check_disk_space),
					Toast.LENGTH_LONG).show();
			return null;
		}
		Canvas canvas = new Canvas(finalBitmap);

		coverView.draw(canvas);
		return finalBitmap;
	}

	/**
	 * Scans every pixel column by column for the bounding box of pixels that are not
	 * Color.TRANSPARENT (value 0), then crops from (smallX, smallY) with width largeX - smallX and
	 * height largeY - smallY. When no pixel is visible the mins stay above the maxes and the
	 * bitmap is returned unchanged. The same happens when the content spans a single row or
	 * column, since a difference of 0 fails the check.
	 */
	private Bitmap cropTransparent(Bitmap bitmap) {
		int imgHeight = bitmap.getHeight();
		int imgWidth = bitmap.getWidth();
		int smallX = imgWidth, largeX = 0, smallY = imgHeight, largeY = 0;

		int pixel;
		for (int i = 0; i < bitmap.getWidth(); i++) {
			for (int j = 0; j < bitmap.getHeight(); j++) {
				pixel = bitmap.getPixel(i, j);

				if (pixel != Color.TRANSPARENT) {
					if (smallX > i) {
						smallX = i;
					}
					if (smallY > j) {
						smallY = j;
					}
					if (largeX < i) {
						largeX = i;
					}
					if (largeY < j) {
						largeY = j;
					}
				}
			}
		}
		int diffX = largeX - smallX;
		int diffY = largeY - smallY;
		if (diffX > 0 && diffY > 0) {
			bitmap = Bitmap.createBitmap(bitmap, smallX, smallY, diffX,
					diffY);
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG named "waterfalls" plus the current milliseconds,
	 * registers it in MediaStore with its path and file time as DATE_TAKEN, and sends a change
	 * notification for its file URI. Any exception along the way makes it return false, leaving
	 * whatever was already written.
	 */
	private boolean saveToGallery(Bitmap finalBitmap) {
		boolean saved = false;
		File myDir = getCameraFolder();
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		String fname = "waterfalls" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);

		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					file.lastModified());
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			getContentResolver().notifyChange(
					Uri.parse("file://" + file.getPath()), null);

			saved = true;
		} catch (Exception e) {
		}

		return saved;
	}

	/**
	 * Uses the DCIM subfolder named by R.string.camera_dir when it exists. Otherwise it picks the
	 * DCIM subfolder with the most entries, skipping ones named like thumbnails or Facebook; on a
	 * tie the first folder found is kept because the comparison is strict. An empty folder can
	 * never win, and when none qualifies the public Pictures folder is returned.
	 */
	public File getCameraFolder() {
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File myDir = new File(path, getString(R.string.camera_dir));

		if (!myDir.exists() || !myDir.isDirectory()) {
			File[] dirs = path.listFiles();
			int fileCount = 0;
			File maxCountDir = null;
			// Check in each directory if that directory contains max number of
			// files
			if (dirs != null && dirs.length > 0) {
				for (File dir : dirs) {
					if (dir.isDirectory()
							&& dir.listFiles() != null
							&& dir.listFiles().length > fileCount
							&& !dir.getName().equalsIgnoreCase(
									getString(R.string.thumbnails))
							&& !dir.getName().equalsIgnoreCase(
									getString(R.string.Facebook))) {
						fileCount = dir.listFiles().length;
						maxCountDir = dir;
					}
				}
			}
			if (maxCountDir == null) {
				maxCountDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
			myDir = maxCountDir;
		}
		return myDir;
	}

	/**
	 * Handles the results of the frame, sticker, gallery and text art screens
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// The whole dispatch runs inside a catch, so a missing Intent or extras only prints a
		// stack trace.
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == 200) {
					// Get the result from the activity
					Bundle b = result.getExtras();
					selectedFrameIndex = b.getInt("frameindex");

					ImageLoader imgLoader = ImageLoader.getInstance();

					selectedFrame = new FrameItem();
					// The loaded URI list is rebuilt from FrameLayouts.fileUris on every frame
					// result, before it is indexed with the returned position.
					FrameLayouts.loadedUris.clear();
					Collections.addAll(FrameLayouts.loadedUris,
							FrameLayouts.fileUris);

					selectedFrame.setImageUri(FrameLayouts.loadedUris.get(selectedFrameIndex));

					if (selectedFrame != null
							&& selectedFrame != null
							&& selectedFrame.getImageUri().contains(
									"drawable://")) {
						final int frameResId = FrameConfig
								.getFrameResId(selectedFrame.getImageUri());
						textureBitmap = BitmapUtils.decodeSampled(
								FacebookCoverActivity.this, frameResId);
						coverView.setTexture(textureBitmap);
						coverView.invalidate();

					} else {
						if (selectedFrameIndex != -1
								&& imgLoader
										.getDiskCache()
										.get(FrameLayouts.loadedUris
												.get(selectedFrameIndex))
										.exists()) {
							String imagePath = imgLoader
									.getDiskCache()
									.get(FrameLayouts.loadedUris
											.get(selectedFrameIndex))
									.getAbsolutePath();
							// inSampleSize 1 decodes the cached file at its full resolution.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							textureBitmap = BitmapFactory.decodeFile(imagePath,
									options);
							coverView.setTexture(textureBitmap);
							coverView.invalidate();
						} else {
							// This activity is passed as the listener for ImageLoadTask.
							new ImageLoadTask(FacebookCoverActivity.this,
									selectedFrame.getImageUri(),
									FacebookCoverActivity.this, false)
									.execute();
						}
					}
					// Frame selection is tracked by index, so the path field is cleared.
					selectedFramePath = null;
				} else if (requestCode == REQUEST_STICKER) {

					// The sticker paths arrive under the "StickerpathList" extra; stickers are
					// then loaded in the background.
					stickerPaths = result.getStringArrayListExtra("StickerpathList");
					new LoadStickersTask().execute();

				} 
				else if (requestCode == 100) {
					// if user has selected images from gallery
					try {
						selectedImagePaths = new ArrayList<String>();
						if (resultCode == RESULT_OK && result != null) {
							selectedImagePaths = result.getStringArrayListExtra("arrayImage");
							// A result without "arrayImage" starts no collage task.
							if(selectedImagePaths==null){
								return;
							}
							new BuildCollageTask().execute();
						} else {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if (requestCode == REQUEST_TEXT_ART) {
					try {

						if (resultCode == RESULT_OK && result != null) {
							String textArtImaePath = result
									.getStringExtra("textimgurl");
							if (textArtImaePath != null) {
								addImageFromFile(textArtImaePath);
							}
						}
						// The tools button is shown again after the text art screen returns,
						// whether or not an image came back.
						showToolsButton.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				// Results other than OK mark this activity's own result as cancelled for its
				// caller.
				setResult(Activity.RESULT_CANCELED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes each selected photo to fit the current cover view size and adds it as a locked,
	 * non-editable TextOverImageSticker that remembers its path. Additions are posted to the main
	 * thread, and the view is invalidated once in onPostExecute.
	 */
	private class BuildCollageTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			boolean isSuccess = true;
			Bitmap bmp = null;
			if(selectedImagePaths!=null){
			try {
				
				Resources res = getResources();

				for (int i = 0; i < selectedImagePaths.size(); i++) {

					if(i<selectedImagePaths.size()){
						// ImageDecoder receives the view's width and height as its target size, so
						// the view must already be laid out.
						bmp = ImageDecoder.decode(activityContext, coverView.getWidth(), coverView.getHeight(),
								true, null, selectedImagePaths.get(i));
					}else{
						bmp=null;
					}
					
					if (bmp == null) {
						int limit = 0;
						int numberofTextItems=0;
						for (int j = 0; j < coverView.getImages().size(); j++) {
							if (!((coverView.getImages().get(j)) instanceof TextOverImageSticker))
								{
								}else{
									numberofTextItems++;
								}
						}
						
						 limit=numberofTextItems*0;
						
						int k = 0;
						for (int j = 0; j < coverView.getImages().size(); j++) {
							if (!((coverView.getImages().get(j)) instanceof TextOverImageSticker))
								{
								}else{
									if(k < limit){
										coverView.refreshTextItem((TextOverImageSticker) coverView.getImages().get(j));
										coverView.removeItem(coverView.getImages().get(j));
										k++;
									}
									}
						}
						System.gc();
						// Processing stops at the first photo that cannot be decoded; photos added
						// before it stay on the canvas.
						break;
					}else if (bmp != null) {
						final TextOverImageSticker sticker = new TextOverImageSticker(
								bmp, res);
						sticker.setImagePath(selectedImagePaths.get(i));
						sticker.setEditable(false);
						sticker.setLocked(true);
						// Adding and updating the last item's bounds must stay paired, since
						// updateLastItemBounds targets whichever item was added last; both run on
						// the main thread, where the view's item list is drawn.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								coverView.addItem(sticker);
								coverView.updateLastItemBounds(FacebookCoverActivity.this,
										null);
							}
						});

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			}
			// 0 is returned only when an exception escaped the loop; stopping early at an
			// undecodable photo still returns 1.
			return isSuccess ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (collageDialog != null) {
				collageDialog.dismiss();
			}
			if (result == 0) {
				Toast.makeText(
						FacebookCoverActivity.this,
						getString(R.string.text_unable_to_create_collage),
						Toast.LENGTH_SHORT).show();
			} else {
				System.gc();
				coverView.invalidate();

			}
		}

		@Override
		protected void onPreExecute() {
			// collageDialog is built in onCreate; starting this task before then would hit a null
			// dialog.
			collageDialog.show();
		}

	}

	// =============ACTIVITY METHOD OVERRIDES================
	@Override
	public void onBackPressed() {			
			// Back first closes the tool bar when it is open. Only a press while it is closed
			// clears the temp folder, the view's items and the image memory cache, may show an ad,
			// and finishes.
			coverView.setFreHandDrawMode(false);
			if(bottomBar.isShown()){
				bottomBar.setVisibility(LinearLayout.GONE);
				bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.top_to_bottom_anim));
				showToolsButton.setVisibility(View.VISIBLE);
			}
			else{
				deleteRecursively(new File(AppPaths.tempPath));
				coverView.refreshItems();
				ImageLoader.getInstance().clearMemoryCache();
				System.gc();
				
				if(AdManager.isAdReady(getApplication()))
					AdManager.showAd();
				finish();				
			}				
	}

	@Override
	public void onClick(View v) {
		// Each tool button turns freehand mode off, except the draw button, which turns it on.
		switch (v.getId()) {
		case R.id.imageViewDrawFreehand:
			bottomBar.setVisibility(LinearLayout.GONE);
			coverView.setFreHandDrawMode(true);
			openDrawTool();
			break;
		case R.id.imageViewAddText:
			{
				bottomBar.setVisibility(LinearLayout.GONE);
				coverView.setFreHandDrawMode(false);
				showToolsButton.setVisibility(View.VISIBLE);
				coverView.setFreHandDrawMode(false);
				
				Intent intent=new Intent(FacebookCoverActivity.this, TextArtLibActivity.class);
				intent.putExtra(TextArtExtras.KEY_SHOW_OPTION, true);
				intent.putExtra(TextArtExtras.KEY_FLAG, false);
				intent.putExtra(TextArtExtras.KEY_TEXTURE, R.drawable.texture_1);
				intent.putExtra(TextArtExtras.KEY_BUTTON_ICON, R.drawable.thumb);
				intent.putExtra(TextArtExtras.KEY_BACKGROUND, R.drawable.bg_main);				
				startActivityForResult(intent, REQUEST_TEXT_ART);
			}
			break;

		case R.id.imageViewSticker: {
			bottomBar.setVisibility(LinearLayout.GONE);
			 showToolsButton.setVisibility(View.VISIBLE);
			 coverView.setFreHandDrawMode(false);
			 Intent intent = new Intent(this,
						StickerCategoryActivity.class);
				intent.putExtra("back_button", R.drawable.ic_back);
				intent.putExtra("done_button", R.drawable.ic_done);
				intent.putExtra("top_bar",
						R.color.bg_title_sticker_screen);
				startActivityForResult(intent, REQUEST_STICKER);
}
			break;

		case R.id.imageViewTexture: {
			 coverView.setFreHandDrawMode(false);
			Intent intent = new Intent(this,FrameSelectionScreen_Fb.class);			
			intent.putExtra("isCollage", false);
			intent.putExtra("isFbCover", true);
			startActivityForResult(intent, 200);
		}
			break;

		case R.id.imageViewOpenImage:
		{
			coverView.setFreHandDrawMode(false);
			// Photos already on the canvas are counted as TextOverImageSticker items; the picker
			// opens only while fewer than 15 are present, and each pick allows up to 10 images.
			int imgCount = 0;
			for (int i = 0; i < coverView.getImages().size(); i++) {
				if (coverView.getImages().get(i) instanceof TextOverImageSticker) {
					imgCount++;
				}
			}

			if(imgCount < 15) {
				showToolsButton.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(LinearLayout.GONE);
				Intent intent = new Intent(FacebookCoverActivity.this,
						GalleryMultiSelectionActivity.class);
				intent.putExtra(GalleryExtras.MULTI_SELECTION, true);
				intent.putExtra(GalleryExtras.MAX_SELECTION, 10);
				intent.putExtra(GalleryExtras.EXTRA_TITLE,
						getString(R.string.title_pic_select));
				intent.putExtra(GalleryExtras.SHOW_CAMERA, true);
				startActivityForResult(intent, 100);
			}else{
				Toast.makeText(activityContext, getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit), Toast.LENGTH_SHORT).show();
			}
}
			break;

		case R.id.imageViewSave:
			bottomBar.setVisibility(LinearLayout.GONE);
			// Saving needs at least one text or sticker item. isLocked is set only for the
			// duration of the capture, and the captured bitmap is then written by SaveCoverTask
			// off the main thread.
			if (coverView.hasTextOrStickerItems()) {
				coverView.setFreHandDrawMode(false);
				coverView.isLocked = true;
				final Bitmap finalBitmap = captureCover();
				coverView.isLocked = false;

				if (finalBitmap != null) {
					saveCover(finalBitmap);
				} else {
					Toast.makeText(
							FacebookCoverActivity.this,
							getString(R.string.text_unable_to_save_check_disk_space),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(
						FacebookCoverActivity.this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();// if the cover has no
				// items to save, this toast
				// is shown
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the hint layout
	 * 
	 * @param v
	 */
	public void onClickCloseHint(View v) {
		// INVISIBLE keeps the hint's space in the layout, unlike GONE.
		hintLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * Toggles the bottom tool bar, sliding it down when hiding and up when showing.
	 */
	public void onClickShowToolsDialog(View view) {

		if (bottomBar.isShown()) {
			// Hide gallery bar
			bottomBar.setVisibility(LinearLayout.GONE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));
		}

		else {
			// show drawing tools dialog
			bottomBar.setVisibility(LinearLayout.VISIBLE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
		}
	}

	private void saveCover(Bitmap bitmapImage) {
		new SaveCoverTask(bitmapImage).execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialogs are built before any view work, because the background tasks and the save
		// path show and dismiss them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_cover);
		activityContext = this;

		savingDialog = new ProgressDialog(activityContext);
		savingDialog.setMessage(getString(R.string.text_saving_image));
		savingDialog.setCancelable(false);

		loadingDialog = new ProgressDialog(activityContext);
		loadingDialog.setMessage(getString(R.string.text_loading_stickers));
		loadingDialog.setCancelable(false);

		parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

		// Hides the soft keyboard if a view has focus at creation.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		Intent incomingIntent = getIntent();
		if (incomingIntent != null) {
			incomingIntent.getStringExtra("titleKey");
		}

		// Ensures the save directory from AppPaths exists.
		saveDirectory = new File(AppPaths.savePath);
		if (!saveDirectory.exists()) {
			saveDirectory.mkdirs();
		}

		showToolsButton = (ImageView) findViewById(R.id.imageViewShowToolSDialog);
		showToolsButton.setVisibility(View.VISIBLE);

		hintLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);

		coverView = (ViewFacebookCover) findViewById(R.id.sticker);
		// The white color set here is then replaced by the saved color preference below, when
		// useSecondaryColor is false.
		int brushSize = BrushSizeHelper.getBrushSize(this);
		coverView.setBrushSize(brushSize);
		coverView.setDrawColor(Color.parseColor("#FFFFFF"));
		// Registered on the parent's global layout, since view sizes are only known after layout.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new CoverLayoutListener(this));

		coverView.setOnTapListener(this);

		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The branch is chosen by useSecondaryColor. Only the color_1 branch records defaultColor
		// and sets the draw color; the color_2 branch passes its color to recreateTextOverlay.
		if (useSecondaryColor) {
			final int color = settings.getInt("color_2", Color.WHITE);
			recreateTextOverlay(null, color);
		} else {
			final int color = settings.getInt("color_1", Color.WHITE);
			defaultColor = color;
			coverView.setDrawColor(color);
		}

		bottomBar = (LinearLayout) findViewById(R.id.layoutBottomBar);

		screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());

		// Starts with palaceframe3 as the background texture; a failed decode leaves the view
		// without a texture.
		frameResId = R.drawable.palaceframe3;
		 final Bitmap bitmap = BitmapUtils.decodeSampled(                  
		 FacebookCoverActivity.this, frameResId); 
		 if (bitmap != null) {
			 coverView.setTexture(bitmap);
		 coverView.invalidate(); 
		 }
			collageDialog = new ProgressDialog(this);
			collageDialog.setTitle(getString(R.string.text_please_wait));
			collageDialog.setCancelable(false);
			collageDialog.setMessage(getString(R.string.text_creating_collage));
		 
			
			if(AdManager.isAdReady(getApplication()))
				AdManager.showAd();
	}

	@Override
	protected void onDestroy() {

		// The view's texture is released before the activity is torn down.
		coverView.releaseTexture();
		super.onDestroy();
	}

}
