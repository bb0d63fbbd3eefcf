/*
 * Lets the user mark a region of a photo with a chosen cut shape, turns that outline into a
 * transparent cut-out bitmap and writes it out as PNG files. decodeSampledBitmap loads a
 * downsampled, EXIF-upright copy and records the orientation in rotation. cropRegion later uses
 * rotation, via rotateRect and a region decoder, to map the on-screen crop back into the full-size
 * file. onCutComplete sends smart cuts to EdgeDetectTask and the other modes to showCropDialog.
 * saveCutResult writes the result through save tasks that share cropBitmap, the three paths,
 * saveFailed, progress and savedCount, and finishWithResult runs once the tasks it waits on are
 * done.
 */
package com.km.palacephotoframes.cutpastenew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.edgedetection.EdgeMaskBuilder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.cache.CutPasteBitmapCache;
import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;
import com.km.palacephotoframes.cutpaste.util.utils.ImageDisplayScreen;
import com.km.palacephotoframes.cutpaste.util.utils.StreamUtils;
import com.km.palacephotoframes.cutpastenew.event.CutEvent;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CutActivity extends Activity implements View.OnClickListener,
		CutView.CutListener {
	private LinearLayout cutStyleOptions;

	private ImageView smartCutButton;
	private ImageView exactCutButton;
	private ImageView circleCutButton;
	private ImageView squareCutButton;
	/**
	 * Created in initViews with a 150 by 150 size and cleared in onDestroy.
	 */
	public CutPasteBitmapCache thumbnailLoader;
	/**
	 * Display size in pixels, read once in initViews; scalePoints uses it to turn view coordinates
	 * into bitmap pixels.
	 */
	private Point screenSize;
	private RelativeLayout infoLayout;
	private TextView infoText;
	CutView cutView;
	private ImageView licenceButton;
	/**
	 * Comes from the "licence" extra; the licence button is shown only when it is non-null, and
	 * onClick opens the licence screen only then.
	 */
	private String licenceUrl;

	/**
	 * File path from the "url" extra; it is decoded downsampled for display and decoded again at
	 * full resolution, region by region, in cropRegion.
	 */
	private String sourcePath;
	/**
	 * createCutPath branches on this static field, so its value is shared by every instance.
	 */
	public static CutMode cutMode = CutMode.SMART_CUT;

	/**
	 * Clockwise EXIF rotation in degrees, set by decodeSampledBitmap to 0, 90, 180 or 270;
	 * cropRegion needs it to map a displayed rect back into the file.
	 */
	private int rotation;

	/**
	 * Progress shown during edge detection; whichever path dismisses it sets it to null, so later
	 * dismiss calls are guarded by a null check.
	 */
	ProgressHolder progress;
	boolean initialized = true;

	enum CutMode {
		FREE_FORM, SQUARE, CIRCLE, HEART, STAR, SMART_CUT
	}

	boolean isLoaded;
	boolean openAdvancedEdit;
	/**
	 * Set to 1 when cropRegion produced a cut bitmap and 0 when the crop region had no area.
	 */
	int hasResult;
	Bitmap resultBitmap;

	/**
	 * Builds the shape outline inside rectF for the static cutMode; FREE_FORM and SMART_CUT match
	 * no branch and get an empty path. Edges are truncated to whole pixels by the int casts.
	 */
	private Path createCutPath(RectF rectF) {

		Path path = new Path();
		Rect cutBounds = new Rect((int) rectF.left, (int) rectF.top,
				(int) rectF.right, (int) rectF.bottom);

		if (cutMode == CutMode.HEART) {
			int width = cutBounds.width();
			int height = cutBounds.height();
			// The heart is drawn on a 130 by 120 design grid and scaled to the bounds; for bounds
			// 260 wide and 240 tall, size_x and size_y are both 2, so the start point is left +
			// 130, top + 40.
			float size_x = width * 1.0f / 130;
			float size_y = height * 1.0f / 120;

			path.moveTo(
					cutBounds.left + 65 * size_x,
					cutBounds.top + 20 * size_y);
			path.cubicTo(
					cutBounds.left + 65 * size_x,
					cutBounds.top + 17 * size_y,
					cutBounds.left + 60 * size_x,
					cutBounds.top + 5 * size_y,
					cutBounds.left + 45 * size_x,
					cutBounds.top + 5 * size_y);
			path.cubicTo(
					cutBounds.left + 0 * size_x,
					cutBounds.top + 5 * size_y,
					cutBounds.left + 0 * size_x,
					cutBounds.top + 42.5f * size_y,
					cutBounds.left + 0 * size_x,
					cutBounds.top + 42.5f * size_y);
			path.cubicTo(
					cutBounds.left + 0 * size_x,
					cutBounds.top + 80 * size_y,
					cutBounds.left + 20 * size_x,
					cutBounds.top + 102 * size_y,
					cutBounds.left + 65 * size_x,
					cutBounds.top + 120 * size_y);
			path.cubicTo(
					cutBounds.left + 110 * size_x,
					cutBounds.top + 102 * size_y,
					cutBounds.left + 130 * size_x,
					cutBounds.top + 80 * size_y,
					cutBounds.left + 130 * size_x,
					cutBounds.top + 42.5f * size_y);
			path.cubicTo(
					cutBounds.left + 130 * size_x,
					cutBounds.top + 42.5f * size_y,
					cutBounds.left + 130 * size_x,
					cutBounds.top + 5 * size_y,
					cutBounds.left + 90 * size_x,
					cutBounds.top + 5 * size_y);
			path.cubicTo(
					cutBounds.left + 75 * size_x,
					cutBounds.top + 5 * size_y,
					cutBounds.left + 65 * size_x,
					cutBounds.top + 17 * size_y,
					cutBounds.left + 65 * size_x,
					cutBounds.top + 20 * size_y);
			path.close();

		} else if (cutMode == CutMode.STAR) {
			int w = cutBounds.width();
			int h = cutBounds.height();
			// The star is sized from the shorter side. For r = 100: a ≈ 105.15, b ≈ 32.5, d ≈
			// 40.16, l ≈ 12.41 and m ≈ 38.19. The bottom tips land at the centre ± 32.5 at top +
			// 100, and the arm tips at the centre ± 50.6 at top + 38.2.
			int r = Math.min(w, h);

			double a = r / Math.cos(Math.toRadians(18));
			double b = Math.tan(Math.toRadians(18)) * r;
			double d = a
					/ (2 + Math.cos(Math.toRadians(72))
							+ Math.cos(Math.toRadians(72)));
			double l = Math.cos(Math.toRadians(72)) * d;
			double m = Math.sin(Math.toRadians(72)) * d;

			// One stroke visits the apex, the bottom right tip, the left arm, the right arm and
			// the bottom left tip, then returns to the apex, which draws a pentagram; w / 2 is
			// integer division.
			path.moveTo(cutBounds.left + w / 2, cutBounds.top);

			path.lineTo((int) (cutBounds.left + w / 2 + b), (int) (cutBounds.top
					+ r));
			path.lineTo((int) (cutBounds.left + w / 2 - l - m), (int) (cutBounds.top
					+ m));
			path.lineTo((int) (cutBounds.left + w / 2 + l + m), (int) (cutBounds.top
					+ m));
			path.lineTo((int) (cutBounds.left + w / 2 - b), (int) (cutBounds.top
					+ r));
			path.lineTo(cutBounds.left + w / 2, cutBounds.top);

			path.close();
		} else if (cutMode == CutMode.CIRCLE) {
			float width = cutBounds.width();
			float height = cutBounds.height();
			// The radius comes from the width only; the height is used just to find the centre.
			path.addCircle(cutBounds.left + width / 2, cutBounds.top + height
					/ 2, width / 2, Path.Direction.CW);
		} else if (cutMode == CutMode.SQUARE) {
			RectF r = new RectF(cutBounds);
			// This is the rounded bounds as they are, so the result is a rectangle unless the
			// bounds are square.
			path.addRect(r, Path.Direction.CW);
		}

		return path;
	}

	

	/**
	 * Width and height of the whole display in pixels, taken from the resource display metrics.
	 */
	private static Point getScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		Point result = new Point();
		result.x = displayMetrics.widthPixels;
		result.y = displayMetrics.heightPixels;
		return result;
	}

	

	/**
	 * Maps a rect given in the coordinates of the displayed, rotated image back into the unrotated
	 * file orientation; width and height are the displayed image's size. For rotation 90, a
	 * displayed image 400 wide and crop (100, 50, 200, 150) give (50, 200, 150, 300). Any rotation
	 * other than 90, 180 or 270 returns crop unchanged.
	 */
	private RectF rotateRect(RectF crop, int rotation, int width, int height) {

		/*
		 * l=t; t=w-r; r=l+h; b=t+w;
		 */
		if (rotation == 0) {

		} else if (rotation == 90) {

			crop = new RectF(crop.top, width - crop.right, crop.top
					+ crop.height(), width - crop.right + crop.width());

		}

		else if (rotation == 180) {

			crop = new RectF(width - crop.right, height - crop.bottom, width
					- crop.left, height - crop.top);

		}

		else if (rotation == 270) {

			crop = new RectF(height - crop.bottom, crop.left, height
					- crop.top, crop.right);

		}

		return crop;
	}

	

	/**
	 * Must run after setContentView because every view here is looked up by id. The screen starts
	 * in smart cut with its button highlighted, and the licence button stays hidden until onCreate
	 * sees a licence extra.
	 */
	private void initViews() {

		screenSize = getScreenSize(this);
		thumbnailLoader = new CutPasteBitmapCache(this, 150, 150);
		cutView = (CutView) findViewById(R.id.sticker);
		cutView.setCutMode(CutMode.SMART_CUT);
		licenceButton = (ImageView) findViewById(R.id.imgShowLicence);
		cutView.setOnActionListener(this);
		infoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);

		infoText = (TextView) findViewById(R.id.textViewActivityStickerInfoSticker);

		licenceButton.setVisibility(View.GONE);

		smartCutButton = (ImageView) findViewById(R.id.imageButtonIcSmartCut);
		exactCutButton = (ImageView) findViewById(R.id.imageButtonIcExactCut);
		circleCutButton = (ImageView) findViewById(R.id.imageButtonIcCircleCut);
		squareCutButton = (ImageView) findViewById(R.id.imageButtonIcSquareCut);

		smartCutButton.setImageResource(R.drawable.btn_smartcut_selected);
		cutStyleOptions = (LinearLayout) findViewById(R.id.cutstyleOptions);

	}

	

	/**
	 * Takes an explicit bitmap and saves it the same way saveCutResult saves cropBitmap. All three
	 * paths share one millisecond timestamp, so the sticker, view and trimmed files of one cut
	 * pair by name.
	 */
	private void saveResult(Bitmap resultBitmap) {

		String cutFolderPath = CutPasteConstants.OUTPUT_DIR;
		new File(cutFolderPath).mkdirs();
		long timeStamp = System.currentTimeMillis();
		stickerPath = cutFolderPath + File.separator + timeStamp
				+ CutPasteConstants.STICKER_SUFFIX + ".png";
		viewPath = cutFolderPath + File.separator + timeStamp + CutPasteConstants.VIEW_SUFFIX
				+ ".png";

		String externalStorageDirectory = CutPasteConstants.CUT_DIR;
		new File(externalStorageDirectory).mkdirs();
		resultPath = externalStorageDirectory + File.separator + timeStamp
				+ CutPasteConstants.RESULT_SUFFIX + ".png";

		createNoMediaFile();
		Bitmap trimmedBitmap = trimTransparentEdges(resultBitmap);

		if (!resultBitmap.isRecycled() && resultBitmap != null) {

			// In result-return mode all three writes are counted tasks, so the activity finishes
			// only after the third one completes. On newer platforms they run in parallel through
			// executeSaveTask.
			if (getIntent().getBooleanExtra("result return", false)) {
				
				SaveCounterTask saveResultTask = new SaveCounterTask(
						trimmedBitmap, resultPath);
				SaveCounterTask stickerTask = new SaveCounterTask(resultBitmap,stickerPath);
				SaveCounterTask savePreviewTask = new SaveCounterTask(
						cutView.getViewSizeImage(), viewPath);
				executeSaveTask(stickerTask);
				executeSaveTask(saveResultTask);
				
				
				executeSaveTask(savePreviewTask);
				
				
				
			}

			else {
				// canSave stays false until SaveViewTask writes the view image. Here only
				// SaveFileTask finishes the activity, as soon as the trimmed result is written.
				canSave = false;
				new SaveFileTask(trimmedBitmap, resultPath).execute();

				new SaveCounterTask(resultBitmap, stickerPath).execute();

				new SaveViewTask(cutView.getViewSizeImage(), viewPath)
				.execute();
				
				
			}
		}

	}

	/**
	 * Writes one bitmap without recycling it, then on the main thread dismisses any progress and
	 * calls finishWithResult.
	 */
	class SaveFileTask extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		String path;

		public SaveFileTask(Bitmap bitmap, String path) {
			this.bitmap = bitmap;
			this.path = path;
		}

		protected Void saveInBackground(Void... params) {
			saveBitmapToFile(bitmap, path);
			return null;
		}

		protected void onSaveFinished(Void result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			finishWithResult();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

	}

	/**
	 * Writes one bitmap and recycles it, so the bitmap it was given can't be used after it runs.
	 * Completions are counted in onPostExecute on the main thread, which keeps savedCount off
	 * worker threads.
	 */
	class SaveCounterTask extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		String path;

		public SaveCounterTask(Bitmap bitmap, String path) {
			this.bitmap = bitmap;
			this.path = path;
		}

		protected Void saveInBackground(Void... params) {
			saveBitmapToFile(bitmap, path);
			bitmap.recycle();
			bitmap = null;
			System.gc();
			return null;
		}

		protected void onSaveFinished(Void result) {
			savedCount++;
			// The finish happens only on exactly the third completion and only in result-return
			// mode; in the other mode these tasks never finish the activity.
			if (savedCount == 3 && getIntent().getBooleanExtra("result return", false)) {
				finishWithResult();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

	}

	/**
	 * Writes a PNG, which is lossless, so the quality value of 100 has no effect. A false return
	 * from compress or an IOException sets the shared saveFailed flag that finishWithResult
	 * checks, and the stream is closed in finally on every path.
	 */
	private void saveBitmapToFile(Bitmap resultBitmap, String path) {

		if (Uri.fromFile(new File(path)) != null) {

			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(path);
				if (fileOutputStream != null && !resultBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream))
					saveFailed = true;
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
				saveFailed = true;
			} finally {
				StreamUtils.closeQuietly(fileOutputStream);

			}

		}

	}

	

	/**
	 * Prepares a dialog with no title, a transparent background and cancel disabled, so only its
	 * own buttons can close it. It also builds a non-cancelable progress dialog. Neither dialog is
	 * shown here; both are passed to CropTask, which is started at once.
	 */
	private void showCropDialog(final RectF cropRect, final Path cutPath) {
		final Dialog confirmDialog = new Dialog(this);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		confirmDialog.setCancelable(false);
		confirmDialog.setContentView(R.layout.layout_dialog_confirmation);

		ImageView buttonDone = (ImageView) confirmDialog
				.findViewById(R.id.button_done);
		ImageView buttonClose = (ImageView) confirmDialog
				.findViewById(R.id.button_close);
		ImageView imageViewCropped = (ImageView) confirmDialog
				.findViewById(R.id.imageView_cropped);
		ImageView buttonAdvanced = (ImageView) confirmDialog
				.findViewById(R.id.button_adavanced);
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.text_processing));
		progress.setCancelable(false);
		new CropTask(this, cropRect, cutPath, progress, confirmDialog,
				imageViewCropped, buttonDone, buttonClose, buttonAdvanced)
				.execute();
	}


	/**
	 * Cuts the selected region from the full-resolution file. The region is decoded alone, rotated
	 * to match the display, and only the pixels inside the cut path are kept. With saveResult
	 * true, the result is also written through saveCutResult.
	 */
	void cropRegion(RectF cropRect, Path cutPath, boolean saveResult)
			throws IOException {

		File file = new File(sourcePath);

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Bounds-only decoding fills outWidth and outHeight without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);

		BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
				new FileInputStream(file), false);

		// cr is made relative to the displayed image's top-left, and cp relative to the crop
		// rect's own top-left, so that the path later lines up with the decoded region's origin.
		RectF cr = new RectF(cropRect);
		cr.offset(-cutView.clippingRect.left, -cutView.clippingRect.top);

		Path cp = new Path(cutPath);
		cp.offset(-cropRect.left, -cropRect.top);

		Matrix transMat = new Matrix();
		float scale;

		boolean rotated = rotation == 270 || rotation == 90;

		// The file's width lies along the displayed height when the display is turned 90 or 270
		// degrees. For example, a 4000 px wide file shown rotated in a clipping rect 400 tall
		// gives a scale of 10.
		if (rotated) {

			scale = (float) options.outWidth / cutView.clippingRect.height();
		} else {
			scale = (float) options.outWidth / cutView.clippingRect.width();
		}
		RectF rotatedRect = rotateRect(cr, rotation, cutView.clippingRect
				.width(), cutView.clippingRect.height());

		Matrix m = new Matrix();
		m.postScale(scale, scale);
		RectF rf = new RectF();
		m.mapRect(rf, new RectF(rotatedRect));
		Rect r = new Rect();
		// roundOut widens to the enclosing whole pixels, and the clamp then keeps the region
		// inside the file. A crop lying wholly outside the file ends with no area and takes the
		// error branch.
		rf.roundOut(r);
		r
				.set(
						(r.left > 0 ? r.left : 0),
						(r.top > 0 ? r.top : 0),
						(r.right <= options.outWidth ? r.right : options.outWidth),
						(r.bottom <= options.outHeight ? r.bottom
								: options.outHeight));

		float inputReductionFactor;
		if (r.width() > 0 && r.height() > 0) {
			options.inJustDecodeBounds = false;

			// Images of 2000 px or more on either side are decoded at half resolution, so
			// inputReductionFactor halves the path scale to match, for example scale 3 becomes 1.5.
			if (options.outWidth < 2000 && options.outHeight < 2000) {

				inputReductionFactor = 1;

			} else {
				options.inSampleSize = 2;
				inputReductionFactor = 2;

			}

			Bitmap cropBitmap = regionDecoder.decodeRegion(r, options);

			transMat.reset();
			// Rotating the decoded region by the EXIF angle gives it the same orientation as the
			// displayed image, which the path was drawn on.
			transMat.postRotate(rotation);

			if (cropBitmap != null && cropBitmap.getWidth() > 0
					&& cropBitmap.getHeight() > 0) {

				cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, cropBitmap
						.getWidth(), cropBitmap.getHeight(), transMat, true);
				// A new ARGB_8888 bitmap starts fully transparent, so everything outside the path
				// stays zero; trimTransparentEdges relies on exactly that value.
				Bitmap cutBitmap = Bitmap.createBitmap(cropBitmap.getWidth(),
						cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);

				Matrix pathScale = new Matrix();

				pathScale.setScale(scale / inputReductionFactor, scale / inputReductionFactor);
				// The path was moved to the origin before scaling, so scaling about (0, 0) keeps
				// it anchored at the region's top-left.
				cp.transform(pathScale);
				Canvas canvas = new Canvas(cutBitmap);
				Paint paint = new Paint();
				canvas.save();
				canvas.clipPath(cp);
				canvas.drawBitmap(cropBitmap, 0f, 0f, paint);
				canvas.restore();

				hasResult= 1;
				resultBitmap = cutBitmap;
		
					if (saveResult) {
				
						// The cut is passed through the cropBitmap field because saveCutResult
						// takes no argument.
						this.cropBitmap=cutBitmap;
						saveCutResult();
						
					}

				
			}

		} else {
			resultBitmap=null;
			hasResult=0;
			// runOnUiThread posts the error notice to the main thread, or runs it at once if
			// already there.
			runOnUiThread(new ErrorNotifier(this));

		}

	}

	

	/**
	 * From Honeycomb on, plain execute runs tasks one after another, so the thread pool executor
	 * is used to let the saves run in parallel.
	 */
	private void executeSaveTask(SaveCounterTask task) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();

	}

	private void loadImage(String fileName) {
		new LoadImageTask(this).execute(fileName);
	}

	/**
	 * Converts view coordinates to bitmap pixels in place, changing the caller's list. The cut
	 * area's top-left is subtracted, then the point is scaled by the bitmap size over the screen
	 * size less a cutBounds margin on each side. For example, a 1080 px wide screen with left 40
	 * gives sw 1000; a 2000 px wide bitmap then maps x 540 to 1000.
	 */
	private void scalePoints(List<Point> points) {

		for (Point point : points) {

			Bitmap bmp = cutView.getBitmap();
			float screenWidth = screenSize.x;

			float screenHeight = screenSize.y;
			int bmpHeight = bmp.getHeight();
			int bmpWidth = bmp.getWidth();

			int sh = (int) (screenHeight - 2 * cutView.cutBounds.top);
			int sw = (int) (screenWidth - 2 * cutView.cutBounds.left);

			float px = point.x - cutView.cutBounds.left;
			float py = point.y - cutView.cutBounds.top;
			point.x = (int) (px * (bmpWidth * 1.0f / sw));
			point.y = (int) (py * (bmpHeight * 1.0f / sh));

		}

	}

	/**
	 * Decodes a copy whose sides are halved by powers of two while both halves still reach the
	 * shorter screen side, then rotates it upright. On a 1080 by 1920 screen, a 4000 by 3000 image
	 * stops at sample size 2, giving 2000 by 1500. As a side effect it sets the rotation field.
	 */
	Bitmap decodeSampledBitmap(String contentLocation)
			throws FileNotFoundException {

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		int stickerSize = Math.min(screenWidth, screenHeight);

		File file = new File(contentLocation);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		/* decoding height and width */
		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
				null, options);

		// Reset first so a value from an earlier image can't carry over. A failed EXIF read, or
		// any orientation other than the three rotations, leaves 0.
		rotation = 0;
		try {

			ExifInterface info = new ExifInterface(contentLocation);
			int rotationParam = info.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (rotationParam == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			} else if (rotationParam == ExifInterface.ORIENTATION_ROTATE_180)
				rotation = 180;
			else if (rotationParam == ExifInterface.ORIENTATION_ROTATE_270)

				rotation = 270;

		}

		catch (IOException ioEx) {
		}

		/* decoding actual scaled bitmap */

		stickerSize = Math.min(screenWidth, screenHeight);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		int sampleSize = 1;

		while (true) {
			if ((imageWidth / 2 < stickerSize) || (imageHeight / 2 < stickerSize))
				break;
			imageWidth /= 2;
			imageHeight /= 2;
			sampleSize *= 2;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, decodeOptions);
		if (rotation != 0) {
			Matrix m = new Matrix();
			m.postRotate(rotation);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
			// The rotated copy replaces the decoded one, which is recycled to free its pixels.
			bitmap.recycle();
			bitmap = bmp;
		}

		return bitmap;
	}

	@Override
	public void onCutComplete(final RectF boundRect, final Path cutPath,
			List<Point> points) {
		
		Path cutPathCoordinates = new Path();
		
		// Every mode except free form appends the bound rect's top-left and bottom-right corners
		// as two more points; shape modes later read points 0 and 1 as the rectangle corners.
		if(cutView.getCutMode()!=CutMode.FREE_FORM){
			
			points.add(new Point((int) boundRect.left,(int)boundRect.top));
			points.add(new Point((int) boundRect.right,(int)boundRect.bottom));
			
			
		}
		scalePoints(points);

		if (cutView.getCutMode() == CutMode.SMART_CUT) {
			
			

			// Each middle point becomes a quadratic segment, with the previous point as control
			// and the midpoint as end, which smooths the traced line. With points A, B and C this
			// gives moveTo A, a quad with control A ending at the midpoint of A and B, then a line
			// to B.
			for (int i = 0; i < points.size(); i++) {

				if (i == 0) {

					cutPathCoordinates.moveTo(points.get(i).x,
							points.get(i).y);
				}

				else if (i == points.size() - 1) {

					cutPathCoordinates.lineTo(points.get(i - 1).x,
							points.get(i - 1).y);

				}

				else {

					cutPathCoordinates.quadTo(points.get(i - 1).x,
							points.get(i - 1).y,
							(points.get(i - 1).x + points.get(i).x) / 2,
							(points.get(i - 1).y + points.get(i).y) / 2);

				}

			}

			
			// Smart cut takes the edge-mask route and never shows the crop dialog.
			new EdgeDetectTask().execute();
			
		}

		else if (cutView.getCutMode() == CutMode.FREE_FORM) {

			
			
			
			for (int i = 0; i < points.size(); i++) {

				if (i == 0) {

					cutPathCoordinates.moveTo(points.get(i).x,
							points.get(i).y);
				}

				else if (i == points.size() - 1) {

					cutPathCoordinates.lineTo(points.get(i - 1).x,
							points.get(i - 1).y);

				}

				else {

					cutPathCoordinates.quadTo(points.get(i - 1).x,
							points.get(i - 1).y,
							(points.get(i - 1).x + points.get(i).x) / 2,
							(points.get(i - 1).y + points.get(i).y) / 2);

				}

			}

			
		}
		
		else{
			
			cutPathCoordinates=createCutPath((new RectF(points.get(0).x, points.get(0).y,points.get(1).x, points.get(1).y)));
		}

		

		// The crop dialog gets the original boundRect and cutPath in view coordinates, not the
		// scaled points.
		if (cutView.getCutMode() != CutMode.SMART_CUT) {
			showCropDialog(boundRect, cutPath);
		}
	}

	/**
	 * onPreExecute creates the progress on the main thread. The background step builds an edge
	 * mask from the view-sized image, the edge path and the clipping rect into cropBitmap. An
	 * exception there is only logged, and cropBitmap keeps whatever it held before.
	 */
	private class EdgeDetectTask extends AsyncTask<Void, Void, Void> {

	

		protected Void detectEdgeInBackground(Void... params) {
			try {
				Path edge = cutView.getEdgePath();
					
				cropBitmap = EdgeMaskBuilder.cropEdgeMask(
						cutView.getViewSizeImage(), edge, cutView.getClippingRect());

			} catch (Exception ex) {
				ex.printStackTrace();


			}
			return null;

		}

		/**
		 * A null mask ends the detection: its progress is dismissed and the user is told the area
		 * cannot be cut.
		 */
		protected void onEdgeDetected(Void result) {

			if (cropBitmap != null) {
				// Setting openAdvancedEdit makes finishWithResult open the display screen instead
				// of showing a toast.
				openAdvancedEdit = true;
				saveCutResult();
			}

			else {
				progress.dismiss();
				progress = null;
				runOnUiThread(new ErrorNotifier(CutActivity.this));
			}

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return detectEdgeInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onEdgeDetected(result);
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressHolder(CutActivity.this);
			super.onPreExecute();
		}

	}

	@Override
	public void onCutEvent(Object source, CutEvent event) {

	}

	/**
	 * INVISIBLE keeps the panel's layout space, so the views around it don't shift when it is
	 * toggled.
	 */
	public void cutStyle(View view) {

		if (cutStyleOptions.getVisibility() == View.VISIBLE)
			cutStyleOptions.setVisibility(View.INVISIBLE);
		else
			cutStyleOptions.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed()

	{
		
		// An ad is shown first when one is available, and back is then handled as usual.
		if (AdManager.isAdAvailable(this.getApplication())) {
			AdManager.showAd();
		}
		

		super.onBackPressed();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageButtonActivityStickerCloseNotification:

			infoLayout.setVisibility(View.INVISIBLE);
			break;

		case R.id.imgShowLicence:

			if (licenceUrl != null) {

				Intent intent = new Intent(CutActivity.this,
						PhotoLicenseActivity.class);
				intent.putExtra("license", licenceUrl);
				startActivity(intent);

			}
			break;

		case R.id.imageButtonIcSave:
			
			
			// Saving is handed to the cut view.
			cutView.saveCut();
		
			break;

		default:
			break;

		}
	}

	/**
	 * setContentView has to come before initViews, and initViews before the extras are read,
	 * because the licence button is used here. Any exception while reading extras or starting the
	 * load shows a toast and finishes, returning before the message and the ad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cut);
		initViews();

		Intent i = getIntent();
		if (i != null) {

			try {

				sourcePath = i.getStringExtra("url");
				licenceUrl = i.getStringExtra("licence");
				if (licenceUrl != null)
					licenceButton.setVisibility(View.VISIBLE);
				else
					licenceButton.setVisibility(View.GONE);

				cutView.setMode(true);

				loadImage(sourcePath);

			}

			catch (Exception ex) {

				Toast.makeText(
						CutActivity.this,
						getString(R.string.text_unable_to_load_photo),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}

		}
	

		showCutMessage();

		if (AdManager.isAdAvailable(this.getApplication())) {
			AdManager.showAd();
		}
	}

	/**
	 * Exactly one of the four buttons is left highlighted, and the matching mode is set on the
	 * view; HEART and STAR have no button here.
	 */
	public void onCutStyleClick(View view) {
		switch (view.getId()) {
		case R.id.imageButtonIcSmartCut:
			smartCutButton.setImageResource(R.drawable.btn_smartcut_selected);
			exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
			circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
			squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);

			cutView.setCutMode(CutMode.SMART_CUT);
			break;
		case R.id.imageButtonIcExactCut:
			smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
			exactCutButton.setImageResource(R.drawable.btn_exactcut_selected);
			circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
			squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);

			cutView.setCutMode(CutMode.FREE_FORM);
			break;
		case R.id.imageButtonIcCircleCut:
			smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
			exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
			circleCutButton
					.setImageResource(R.drawable.btn_circularcut_selected);
			squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);

			cutView.setCutMode(CutMode.CIRCLE);
			break;

		case R.id.imageButtonIcSquareCut:
			smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
			exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
			circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
			squareCutButton
					.setImageResource(R.drawable.btn_squarecut_selected);
			cutView.setCutMode(CutMode.SQUARE);
			break;

		}

	}


	/**
	 * Finds the smallest rectangle holding every pixel not equal to 0 and crops to it. Only fully
	 * transparent black counts as empty, so a transparent pixel with colour bits set still counts
	 * as content. For example, in a 10 by 10 bitmap with content in columns 2 to 5 and rows 3 to
	 * 7, the crop is 4 by 5 at (2, 3). Each pixel is read once with getPixel.
	 */
	private Bitmap trimTransparentEdges(Bitmap inputBitmap) {
		int left, top, right, bottom;
		left = inputBitmap.getWidth();
		top = inputBitmap.getHeight();
		right = 0;
		bottom = 0;

		int leastX = 0, leastY = 0, highX = -1, highY = -1;
		leastX = left;
		leastY = top;
		highX = right;
		highY = bottom;

		int transparentPixelFlag = 0;
		for (int column = 0; column < inputBitmap.getWidth(); column++) {
			for (int row = 0; row < inputBitmap.getHeight(); row++) {
				if (inputBitmap.getPixel(column, row) == transparentPixelFlag) {

				}

				// Otherwise look for extremes.
				else {
					if (leastY > row)// get lowest Y
					{
						leastY = row;
					}
					if (highY < row) // get highest Y
					{
						highY = row;
					}
					if (leastX > column) // get lowest X
					{
						leastX = column;
					}
					if (highX < column) // get highest X
					{
						highX = column;
					}

				}
			}

		}
		// Width and height are max minus min plus one, so the last opaque column and row are
		// included; a bitmap with no content gives no positive size and creates no bitmap.
		int w = highX - leastX + 1;
		int h = highY - leastY + 1;
		Bitmap newBitmap = null;
		if (w > 0 && h > 0)
			newBitmap = Bitmap.createBitmap(inputBitmap, leastX, leastY, w, h);
		// With nothing to trim a copy is returned, so the save tasks never share, and recycle, one
		// bitmap.
		return newBitmap != null ? newBitmap : inputBitmap.copy(inputBitmap.getConfig(), false);
	}

	/**
	 * Produced by cropRegion or EdgeDetectTask and consumed by saveCutResult, which gives it to a
	 * counting save task that recycles it.
	 */
	private Bitmap cropBitmap;
	private String noMediaPath;

	/**
	 * viewPath, stickerPath and resultPath are set together with one timestamp and later read by
	 * finishWithResult.
	 */
	private String viewPath;

	private String stickerPath;

	private String resultPath;

	/**
	 * Saves cropBitmap under three paths sharing one timestamp, using the same split between
	 * counted and uncounted tasks as saveResult. It must run after cropBitmap is set.
	 */
	private void saveCutResult() {

		String cutFolderPath = CutPasteConstants.OUTPUT_DIR;
		new File(cutFolderPath).mkdirs();
		long timeStamp = System.currentTimeMillis();
		stickerPath = cutFolderPath + File.separator + timeStamp
				+ CutPasteConstants.STICKER_SUFFIX + ".png";
		viewPath = cutFolderPath + File.separator + timeStamp + CutPasteConstants.VIEW_SUFFIX
				+ ".png";

		String externalStorageDirectory = CutPasteConstants.CUT_DIR;
		new File(externalStorageDirectory).mkdirs();
		resultPath = externalStorageDirectory + File.separator + timeStamp
				+ CutPasteConstants.RESULT_SUFFIX + ".png";

		createNoMediaFile();
		Bitmap trimmedBitmap = trimTransparentEdges(cropBitmap);

		if (!cropBitmap.isRecycled() && cropBitmap != null) {

			if (getIntent().getBooleanExtra("result return", false)) {

				SaveCounterTask saveResultTask = new SaveCounterTask(
						trimmedBitmap, resultPath);
				SaveCounterTask stickerTask = new SaveCounterTask(cropBitmap,stickerPath);
				SaveCounterTask savePreviewTask = new SaveCounterTask(
						cutView.getViewSizeImage(), viewPath);
				executeSaveTask(stickerTask);
				executeSaveTask(saveResultTask);
				
				
				executeSaveTask(savePreviewTask);
				
				
				
			}

			else {		
				
				
				canSave = false;
				new SaveFileTask(trimmedBitmap, resultPath).execute();

				new SaveCounterTask(cropBitmap, stickerPath).execute();

				new SaveViewTask(cutView.getViewSizeImage(), viewPath)
				.execute();
				
				
			}
		}
	}

	/**
	 * Ensures an empty .nomedia file exists in the output folder so the platform media scanner
	 * skips that folder; a failure to create it is only logged.
	 */
	private void createNoMediaFile() {

		noMediaPath = CutPasteConstants.OUTPUT_DIR;
		new File(noMediaPath).mkdirs();
		noMediaPath = noMediaPath + File.separator + ".nomedia";

		File f = new File(noMediaPath);
		if (!f.exists()) {

			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Counts finished SaveCounterTasks on the main thread; result-return mode finishes when it
	 * reaches 3.
	 */
	int savedCount = 0;

	/**
	 * Set by any failed write, so one failure among several saves is enough for finishWithResult
	 * to report failure.
	 */
	boolean saveFailed;

	/**
	 * A failed write only tells the user so; otherwise in result-return mode the caller gets the
	 * result path, else the advanced edit screen is opened or a toast is shown. The activity always
	 * finishes.
	 */
	private void finishWithResult() {

		// SaveFileTask may have dismissed the progress already, hence the null check.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}

		if (saveFailed) {
			Toast.makeText(CutActivity.this, getString(R.string.text_saving_failed),
					Toast.LENGTH_LONG).show();
		} else if (getIntent().getBooleanExtra("result return", false)) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("path", resultPath);
			resultIntent.putExtra("open advance edit", true);
			setResult(Activity.RESULT_OK, resultIntent);
		} else if (openAdvancedEdit) {
			Intent intent = new Intent(CutActivity.this,
					ImageDisplayScreen.class);
			intent.putExtra("imgPath", resultPath);
			intent.putExtra(EditActivity.croppedImagePathExtra, stickerPath);
			intent.putExtra(EditActivity.originalPathExtra, viewPath);
			intent.putExtra(EditActivity.trimmedImagePathExtra, resultPath);
			startActivity(intent);
		} else {
			Toast.makeText(
					CutActivity.this,
					getString(R.string.text_cut_photo_copied_successfully),
					Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if(thumbnailLoader != null)
			thumbnailLoader.clearCache();
		super.onDestroy();
	}

	
	private void showCutMessage(){
		
		infoText.setText(getString(R.string.label_screen_1_cut_message));
	}
	/**
	 * Static, so every instance shares it; it is false from the start of a non-result save until
	 * the view image has been written.
	 */
	public static boolean canSave = true;

	public void onClickMagnifyingSetting(View view) {

	}

	/**
	 * Writes the view-sized image and recycles it, then sets canSave back to true. It is not
	 * counted in savedCount and never finishes the activity.
	 */
	class SaveViewTask extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		String path;

		public SaveViewTask(Bitmap bitmap, String path) {
			this.bitmap = bitmap;
			this.path = path;
		}

		protected Void saveInBackground(Void... params) {
			saveBitmapToFile(bitmap, path);
			bitmap.recycle();
			bitmap = null;
			System.gc();
			return null;
		}

		protected void onSaveFinished(Void result) {
			canSave = true;

		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

	}

}
