/*
 * Lets the user erase parts of a picked image, zoom, undo and redo strokes, and apply flip and
 * colour effects, then saves the result over the file it came from. onCreate decodes the file
 * named by the "editimagepath" extra at reduced size, but the bitmap reaches EraseView only when
 * the view calls onLoaded. Effects fill two slots, a colour filter (old photo, black and white,
 * sepia) and a flip, and pass pixels through the static fields CutPasteConstants.sourceBitmap,
 * CutPasteConstants.resultBitmap and BitmapHolder.bitmap, with AsyncTasks doing the work off the
 * UI thread. On done, SaveTask crops the erased bitmap to its visible pixels, writes it as PNG and
 * finishes, returning the path when the caller asked for one.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.flip.BitmapHolder;
import com.km.palacephotoframes.cutpaste.flip.FlipDirection;
import com.km.palacephotoframes.cutpaste.flip.FlipTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class EditActivity extends Activity implements View.OnClickListener, EffectSelectListener, LoadListener {
	/**
	 * Both the path the image was decoded from and the path SaveTask overwrites.
	 */
	protected String editImagePath;
	/**
	 * Created in onCreate and shared by EffectTask, FilterTask and SaveTask; the effect tasks show
	 * it without a null check, so they rely on onCreate having run.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Decoded picked image; handed to eraseView in onLoaded and recycled in onDestroy.
	 */
	Bitmap bitmap;

	EraseView eraseView;
	ImageView sizeButton;

	ImageView redoButton;
	ImageView undoButton;

	LinearLayout toolsLayout;
	/**
	 * Private and never reassigned, so onCreate always takes the cut branch.
	 */
	private boolean cutMode = true;
	private boolean effectChosen = false;

	/**
	 * The primary slot holds a colour filter and the secondary slot a flip; each flag says whether
	 * its slot currently counts as applied.
	 */
	private boolean primaryEffectApplied;
	private boolean secondaryEffectApplied;
	/**
	 * Set on the background thread by saveBitmap and read in onSaved to decide between the error
	 * toast and returning the path.
	 */
	boolean saveFailed;

	/**
	 * -1 after the original effect is chosen, meaning the slot is empty.
	 */
	private int primaryEffect;
	private int secondaryEffect;

	private ImageButton doneButton;
	private RelativeLayout infoLayout;
	private TextView deleteText;
	private TextView effectText;
	SeekBar brushSizeBar;
	private TextView infoText;
	private TextView zoomText;

	/**
	 * Reapplies a stored effect and then previews previewEffectId. Flips always go through
	 * EffectTask, which commits the flipped bitmap before the preview; colour filters do so only
	 * while primaryEffectApplied is set, otherwise they preview directly.
	 */
	private void applyEffect(int effectId, int previewEffectId) {
		switch (effectId) {

			case R.drawable.effect_fliphorizontal_normal : {
				new EffectTask(effectId, previewEffectId).execute(new Integer[0]);

				break;

			}

			case R.drawable.effect_flipvertical_normal : {
				new EffectTask(effectId, previewEffectId).execute(new Integer[0]);

				break;

			}

			case R.drawable.effect_oldphoto_normal : {
				// Clearing the flag before committing marks the filter as baked into resultBitmap,
				// so a later flip selection takes the secondary branch of selectEffect instead of
				// recommitting it.
				if (primaryEffectApplied) {
					primaryEffectApplied = false;

					new EffectTask(effectId, previewEffectId).execute(new Integer[0]);

				} else {
					previewEffect(previewEffectId);

				}

				break;

			}

			case R.drawable.effect_blackandwhite_normal : {
				if (primaryEffectApplied) {
					primaryEffectApplied = false;

					new EffectTask(effectId, previewEffectId).execute(new Integer[0]);

				} else {
					previewEffect(previewEffectId);

				}

				break;

			}

			case R.drawable.effect_sepia_normal : {
				if (primaryEffectApplied) {
					primaryEffectApplied = false;

					new EffectTask(effectId, previewEffectId).execute(new Integer[0]);

				} else {
					previewEffect(previewEffectId);

				}

				break;

			}

		}

	}

	/**
	 * Routes a menu choice so the other slot's effect is kept. Example: sepia with no flip resets
	 * resultBitmap to the source and filters it; choosing horizontal flip next sees
	 * primaryEffectApplied, so applyEffect(sepia, flipH) commits sepia through EffectTask and its
	 * onPostExecute previews the flip on that result.
	 */
	private void selectEffect(int effectId) {
		effectChosen = true;

		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);

		switch (effectId) {

			case R.drawable.effect_orignal_normal : {
				if ((CutPasteConstants.sourceBitmap != null)) {
					eraseView.setEffectBitmap(CutPasteConstants.sourceBitmap);
				}

				// Both slots are emptied so the next choice starts again from the source.
				primaryEffect = secondaryEffect = -1;

				primaryEffectApplied = secondaryEffectApplied = false;

				break;

			}

			case R.drawable.effect_fliphorizontal_normal : {
				if (primaryEffectApplied) {
					applyEffect(primaryEffect, effectId);

				} else if (secondaryEffectApplied) {
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					applyEffect(effectId, effectId);

				} else {
					// With no earlier effect the flip starts from the untouched source.
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					previewEffect(effectId);

				}

				// Slot state is recorded only after the dispatch above, so its branches see the
				// previous state.
				secondaryEffect = effectId;

				secondaryEffectApplied = true;

				break;

			}

			case R.drawable.effect_flipvertical_normal : {
				if (primaryEffectApplied) {
					applyEffect(primaryEffect, effectId);

				} else if (secondaryEffectApplied) {
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					applyEffect(effectId, effectId);

				} else {
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					previewEffect(effectId);

				}

				secondaryEffect = effectId;

				secondaryEffectApplied = true;

				break;

			}

			case R.drawable.effect_oldphoto_normal : {
				// A colour filter after a flip commits the flip first through EffectTask, so the
				// filter then runs on the flipped pixels.
				if (secondaryEffectApplied) {
					applyEffect(secondaryEffect, effectId);

				} else {
					// With no flip the filter starts from the source rather than an earlier
					// filter's output, so filters replace each other instead of stacking.
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					previewEffect(effectId);

				}

				primaryEffect = effectId;

				primaryEffectApplied = true;

				break;

			}

			case R.drawable.effect_blackandwhite_normal : {
				if (secondaryEffectApplied) {
					applyEffect(secondaryEffect, effectId);

				} else {
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					previewEffect(effectId);

				}

				primaryEffect = effectId;

				primaryEffectApplied = true;

				break;

			}

			case R.drawable.effect_sepia_normal : {
				if (secondaryEffectApplied) {
					applyEffect(secondaryEffect, effectId);

				} else {
					CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

					previewEffect(effectId);

				}

				primaryEffect = effectId;

				primaryEffectApplied = true;

				break;

			}

			// Ids outside the handled effects only show a toast; no slot changes.
			default : {
				Toast.makeText(getBaseContext(), getString(R.string.text_effect_not_available), Toast.LENGTH_SHORT).show();
				break;

			}

		}

	}

	/**
	 * Flips mirror BitmapHolder's bitmap in the background: the resultBitmap if it is still valid,
	 * otherwise the source. Colour filters run in the background on resultBitmap.
	 */
	private void previewEffect(int effectId) {
		switch (effectId) {

			case R.drawable.effect_orignal_normal : {
				if ((CutPasteConstants.sourceBitmap != null)) {
					eraseView.setEffectBitmap(CutPasteConstants.sourceBitmap);
				}

				break;

			}

			case R.drawable.effect_fliphorizontal_normal : {
				if ((CutPasteConstants.resultBitmap != null) && !CutPasteConstants.resultBitmap.isRecycled()) {
					BitmapHolder.bitmap = CutPasteConstants.resultBitmap;

				} else {
					BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;

				}

				// The flip input is staged in BitmapHolder.bitmap just above, falling back to the
				// source when resultBitmap is null or recycled.
				new FlipTask(eraseView, this, FlipDirection.LEFT).execute(new String[0]);

				break;

			}

			case R.drawable.effect_flipvertical_normal : {
				if ((CutPasteConstants.resultBitmap != null) && !CutPasteConstants.resultBitmap.isRecycled()) {
					BitmapHolder.bitmap = CutPasteConstants.resultBitmap;

				} else {
					BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;

				}

				new FlipTask(eraseView, this, FlipDirection.TOP).execute(new String[0]);

				break;

			}

			case R.drawable.effect_oldphoto_normal : {
				new FilterTask().execute(new Integer[]{Integer.valueOf(R.drawable.effect_oldphoto_normal)});

				break;

			}

			case R.drawable.effect_blackandwhite_normal : {
				new FilterTask().execute(new Integer[]{Integer.valueOf(R.drawable.effect_blackandwhite_normal)});

				break;

			}

			case R.drawable.effect_sepia_normal : {
				new FilterTask().execute(new Integer[]{Integer.valueOf(R.drawable.effect_sepia_normal)});

				break;

			}

			default : {
				Toast.makeText(getBaseContext(), getString(R.string.text_effect_not_available), Toast.LENGTH_SHORT).show();
				break;

			}

		}

	}

	/**
	 * Commits effectId into CutPasteConstants.resultBitmap on a background thread, then on the UI
	 * thread stages that result in BitmapHolder.bitmap and previews previewEffectId.
	 */
	class EffectTask extends AsyncTask {
		int effectId;
		int previewEffectId;

		public EffectTask(final int effectId, final int previewId) {
			super();
			this.effectId = effectId;
			this.previewEffectId = previewId;
		}

		protected Bitmap applyEffectInBackground(Integer... params) {
			// Without a source bitmap nothing is computed and the current resultBitmap, possibly
			// null, is returned.
			if ((CutPasteConstants.sourceBitmap != null)) {
				switch (effectId) {
					case R.drawable.effect_oldphoto_normal : {
						try {
							if (BitmapHolder.bitmap != null) {
								CutPasteConstants.resultBitmap = BitmapEffects.vintage(BitmapHolder.bitmap);

							} else {
								CutPasteConstants.resultBitmap = BitmapEffects.vintage(CutPasteConstants.sourceBitmap);

							}

						} catch (OutOfMemoryError e) {
							// On out of memory resultBitmap keeps its previous value, and
							// onEffectApplied still stages it or the source and previews.
							e.printStackTrace();
							return null;

						}

						break;

					}

					// Flips create no new pixels here: the already flipped bitmap in BitmapHolder
					// becomes the committed result.
					case R.drawable.effect_fliphorizontal_normal : {
						if ((BitmapHolder.bitmap != null) && !BitmapHolder.bitmap.isRecycled()) {
							CutPasteConstants.resultBitmap = BitmapHolder.bitmap;

						} else {
							CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

						}

						break;

					}

					case R.drawable.effect_flipvertical_normal : {
						if ((BitmapHolder.bitmap != null) && !BitmapHolder.bitmap.isRecycled()) {
							CutPasteConstants.resultBitmap = BitmapHolder.bitmap;

						} else {
							CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;

						}

						break;

					}

					case R.drawable.effect_blackandwhite_normal : {
						try {
							if ((BitmapHolder.bitmap != null) && !BitmapHolder.bitmap.isRecycled()) {
								CutPasteConstants.resultBitmap = BitmapEffects.grayscale(BitmapHolder.bitmap);

							} else {
								CutPasteConstants.resultBitmap = BitmapEffects.grayscale(CutPasteConstants.sourceBitmap);

							}

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							return null;

						}

						break;

					}

					case R.drawable.effect_sepia_normal : {
						try {
							if (BitmapHolder.bitmap != null) {
								CutPasteConstants.resultBitmap = BitmapEffects.sepia(BitmapHolder.bitmap);

							} else {
								CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.sourceBitmap);

							}

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							return null;

						}

						break;

					}

				}

			}

			return CutPasteConstants.resultBitmap;

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return applyEffectInBackground((Integer[]) params);
		}

		/**
		 * Works from resultBitmap rather than the argument, falling back to the source when it is
		 * null or recycled.
		 */
		protected void onEffectApplied(Bitmap bitmap) {
			if ((CutPasteConstants.resultBitmap != null) && !CutPasteConstants.resultBitmap.isRecycled()) {
				BitmapHolder.bitmap = CutPasteConstants.resultBitmap;

			} else {
				BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;

			}

			if (progressDialog != null) {
				progressDialog.dismiss();

				// previewEffect may start a FilterTask, whose onPreExecute shows this same dialog
				// again right after it was dismissed.
				previewEffect(previewEffectId);

			}

		}

		@Override
		protected void onPostExecute(Object result) {
			onEffectApplied((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

	}

	/**
	 * Any earlier file at editImagePath is deleted first, so the PNG fully replaces it. The bitmap
	 * is recycled after a successful write and must not be reused. A failed write sets saveFailed.
	 */
	private void saveBitmap(final Bitmap bitmap) {
		File file = new File(editImagePath);
		file.delete();

		Uri uri = Uri.fromFile(file);

		if (uri != null) {
			OutputStream outputStream = null;

			try {
				outputStream = getContentResolver().openOutputStream(uri);

				if (outputStream != null) {
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
						saveFailed = true;
					}
					outputStream.flush();
					bitmap.recycle();

				}

			} catch (IOException e) {
				e.printStackTrace();
				saveFailed = true;

			} finally {
				StreamUtils.closeQuietly(outputStream);

			}

		}

	}

	/**
	 * Crops and writes the erased image in the background, then on the UI thread releases the
	 * view's bitmaps and finishes the activity whatever the outcome.
	 */
	class SaveTask extends AsyncTask {
		private boolean saved = false;

		protected Void saveInBackground(Void... params) {
			// cropToContent recycles the bitmap it is given and returns null when no pixel has
			// content.
			Bitmap bitmap = cropToContent(eraseView.getErasedBitmap());

			if (bitmap != null) {
				saved = true;

				saveBitmap(bitmap);

			} else {
				saved = false;

			}

			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return saveInBackground((Void[]) params);
		}

		protected void onSaved(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();

			}

			// The activity finishes below, so the view's bitmaps are released here on success and
			// failure alike.
			eraseView.releaseBitmaps();

			eraseView.destroyDrawingCache();

			// One toast covers both an empty crop and a failed write.
			if (!saved || saveFailed) {
				Toast.makeText(EditActivity.this, getString(R.string.msg_unable_to_save), Toast.LENGTH_SHORT).show();

			}

			// No path is returned when writing the image failed.
			if ((editImagePath != null) && (editImagePath != "") && !saveFailed) {
				Intent intent = getIntent();
				// Only callers that set the "result return" extra get the path back; others just
				// see the activity finish.
				boolean is_result = intent.getBooleanExtra("result return", false);

				if (is_result) {
					Intent data = new Intent();
					data.putExtra("path", editImagePath);

					setResult(RESULT_OK, data);

				}

			}

			finish();

		}

		@Override
		protected void onPostExecute(Object object) {
			onSaved((Void) object);
		}

		@Override
		protected void onPreExecute() {
			saved = false;
			// The shared dialog is reused, so its message switches from the effect text to the
			// saving text.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(EditActivity.this);

			}

			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.text_please_wait));
			progressDialog.setMessage(getString(R.string.text_saving_progress));
			progressDialog.show();

		}

	}

	/**
	 * Scans every pixel column by column for the bounding box of content, then copies that box. A
	 * pixel counts as content unless its ARGB value is exactly 0, so a zero-alpha pixel with
	 * colour bits still counts. The input is always recycled and the result is null when nothing
	 * was found.
	 */
	private static Bitmap cropToContent(Bitmap bitmap) {
		// Bounds start inverted, left at the width and right at 0, so the first hit sets all four.
		int left = bitmap.getWidth();
		int right = 0;
		int top = bitmap.getHeight();
		int bottom = 0;

		for (int curX = 0; curX < bitmap.getWidth(); curX++) {
			for (int curY = 0; curY < bitmap.getHeight(); curY++) {
				if (bitmap.getPixel(curX, curY) != Color.TRANSPARENT) {
					if (top > curY) {
						top = curY;

					}

					if (bottom < curY) {
						bottom = curY;

					}

					if (left > curX) {
						left = curX;

					}

					if (right < curX) {
						right = curX;

					}

				}

			}

		}

		// The size spans the outermost hits inclusively. For example, content found from x = 10 to
		// x = 30 gives a width of 21.
		int croppedWidth = right - left + 1;
		int croppedHeight = bottom - top + 1;

		Bitmap newBitmap = null;
		// All-transparent input leaves the bounds inverted; at width 100, croppedWidth is 0 - 100
		// + 1 = -99, so no bitmap is created.
		if ((croppedWidth > 0) && (croppedHeight > 0)) {
			newBitmap = Bitmap.createBitmap(bitmap, left, top, croppedWidth, croppedHeight);

		}

		// Recycled even when null is returned, so callers must not reuse the input.
		bitmap.recycle();

		return newBitmap;
	}

	/**
	 * The bounds-only pass reads the size without allocating pixels. An image with both sides
	 * under 1200 decodes at full size; any other is halved per side, so 3000x2000 becomes
	 * 1500x1000 and even 1199x1300 is halved. decodeFile returns null when the file cannot be
	 * decoded, which onLoaded reports.
	 */
	public Bitmap decodeSampledBitmap(final String filePath) {

		int requiredWidth = 1200;
		int requiredHeight = 1200;
		int inSampleSize = 2;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		if (options.outWidth < requiredWidth && options.outHeight < requiredHeight) {
			inSampleSize = 1;

		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}

	@Override
	public void onLoaded() {
		try {
			if (bitmap != null) {
				eraseView.setPickedBitmap(bitmap);

			} else {
				Toast.makeText(this, getString(R.string.text_failed_to_load), Toast.LENGTH_SHORT).show();

			}

		} catch (OutOfMemoryError e) {
			// On out of memory the decoded bitmap is recycled and dropped so onDestroy does not
			// recycle it again.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;

				System.gc();

			}

			Toast.makeText(this, getString(R.string.text_failed_to_load), Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onEffectSelected(int effectId) {
		selectEffect(effectId);

	}

	/**
	 * Replaces CutPasteConstants.resultBitmap with a colour-filtered version of itself, then shows
	 * it in eraseView.
	 */
	class FilterTask extends AsyncTask {
		protected Bitmap applyFilterInBackground(Integer... params) {
			// params must hold at least one element; 0 means no effect and yields null.
			int effectId = params[0];

			if (effectId != 0) {
				// With no resultBitmap nothing runs and null is returned, so the view is left
				// unchanged.
				if (CutPasteConstants.resultBitmap != null) {
					switch (effectId) {
						case R.drawable.effect_oldphoto_normal : {
							try {
								CutPasteConstants.resultBitmap = BitmapEffects.vintage(CutPasteConstants.resultBitmap);

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								// On out of memory resultBitmap keeps its previous value and null
								// hides the failure from the view.
								return null;

							}

							break;

						}

						case R.drawable.effect_blackandwhite_normal : {
							try {
								CutPasteConstants.resultBitmap = BitmapEffects.grayscale(CutPasteConstants.resultBitmap);

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								return null;

							}

							break;

						}

						case 4 : {
							try {
								CutPasteConstants.resultBitmap = BitmapEffects.invert(CutPasteConstants.resultBitmap);

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								return null;

							}

							break;

						}

						case 5 : {
							try {
								CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.resultBitmap);

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								return null;

							}

							break;

						}

						case R.drawable.effect_sepia_normal : {
							try {
								CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.resultBitmap);

							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								return null;

							}

							break;

						}

					}

				}

				return CutPasteConstants.resultBitmap;

			} else {
				return null;

			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return applyFilterInBackground((Integer[]) params);
		}

		protected void onFilterApplied(Bitmap bitmap) {
			if (progressDialog != null) {
				progressDialog.dismiss();

			}

			// A null result only dismisses the dialog.
			if (bitmap != null) {
				eraseView.setEffectBitmap(CutPasteConstants.resultBitmap);

			}

		}

		@Override
		protected void onPostExecute(Object result) {
			onFilterApplied((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

	}

	@Override
	public void onBackPressed() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();

		}

		super.onBackPressed();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.imageButtonActivityStickerCloseNotification :

				infoLayout.setVisibility(View.INVISIBLE);

				break;

			case R.id.imageButtonIcDone :
				new SaveTask().execute(new Void[0]);

				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker_advanced_cp);

		eraseView = findViewById(R.id.sticker);
		eraseView.setLoadListener(this);

		doneButton = findViewById(R.id.imageButtonIcDone);
		brushSizeBar = findViewById(R.id.seekBarBrushSize);
		infoLayout = findViewById(R.id.relativeLayoutActivityStickerInfo);
		infoText = findViewById(R.id.textViewActivityStickerInfoSticker);
		deleteText = findViewById(R.id.textView_delete);
		zoomText = findViewById(R.id.textView_zoom);
		effectText = findViewById(R.id.textView_effect);
		sizeButton = findViewById(R.id.imageView_size);
		redoButton = findViewById(R.id.imageView_redo);
		undoButton = findViewById(R.id.imageView_undo);
		toolsLayout = findViewById(R.id.linearLayout_tools);

		// Views are looked up before this branch because it sets their text and visibility.
		if (cutMode) {
			doneButton.setVisibility(View.VISIBLE);
			infoText.setText(getString(R.string.label_screen_2_cut_message));
		} else {
			infoText.setText(getString(R.string.label_screen_1_paste_message));
			doneButton.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		if (intent != null && (intent.getStringExtra("editimagepath") != null)) {
			String path = intent.getStringExtra("editimagepath");
			// Decoding happens here, but the bitmap reaches eraseView only in onLoaded.
			bitmap = decodeSampledBitmap(path);
			editImagePath = path;

		} else {
			Toast.makeText(this, getString(R.string.text_no_cut_photo), Toast.LENGTH_LONG).show();
			// finish() does not return from onCreate, so the rest of the setup still runs.
			finish();

		}

		// The SeekBar max is already 100 by default, so setting progress before the max still
		// places it at the midpoint.
		brushSizeBar.setProgress(50);
		brushSizeBar.setMax(100);

		brushSizeBar.setOnSeekBarChangeListener(new BrushSizeSeekBarListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.text_please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.text_applying_effect));

		LinearLayout linearLayout = findViewById(R.id.textureLayout);

		// This activity is passed both as the context and as the listener argument.
		EffectPanelBuilder.populate(this, linearLayout, this, CutPasteConstants.EFFECT_ICONS, CutPasteConstants.EFFECT_NAMES);

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}

	}

	/**
	 * Switches to erase mode: hides the effect menu, shows the tools row, highlights the erase
	 * icon and turns zoom and effect mode off.
	 */
	public void onDeleteClick(View view) {
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		toolsLayout.setVisibility(View.VISIBLE);

		Drawable deleteIcon = getResources().getDrawable(R.drawable.btn_erase_selected);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon, null, null);

		Drawable zoomIcon = getResources().getDrawable(R.drawable.btn_zoom_normal);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, zoomIcon, null, null);

		Drawable effectIcon = getResources().getDrawable(R.drawable.btn_effects_normal);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, effectIcon, null, null);

		eraseView.setZoom(false);
		eraseView.setEffectMode(false);

	}

	@Override
	protected void onDestroy() {
		// View bitmaps are cleared before the decoded bitmap is recycled.
		eraseView.clearBitmaps();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;

			System.gc();

		}

		super.onDestroy();

	}

	public void onEffectClicked(View view) {
		// The view's history is reset before effect mode starts.
		eraseView.resetHistory();

		findViewById(R.id.textureMenuLayout).setVisibility(View.VISIBLE);
		toolsLayout.setVisibility(View.INVISIBLE);

		Drawable deleteIcon = getResources().getDrawable(R.drawable.btn_erase_normal);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon, null, null);

		Drawable zoomIcon = getResources().getDrawable(R.drawable.btn_zoom_normal);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, zoomIcon, null, null);

		Drawable effectIcon = getResources().getDrawable(R.drawable.btn_effects_selected);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, effectIcon, null, null);
		eraseView.setEffectMode(true);
		eraseView.setZoom(false);

	}

	/**
	 * Turns zoom off before redoing and hides the brush size bar, swapping the icons to mark redo
	 * as the last action.
	 */
	public void onRedoClick(View view) {
		redoButton.setImageResource(R.drawable.btn_redo_normal);
		undoButton.setImageResource(R.drawable.btn_undo_selected);

		sizeButton.setImageResource(R.drawable.btn_brushsize_selected);
		brushSizeBar.setVisibility(View.INVISIBLE);

		eraseView.setZoom(false);
		eraseView.redo();

	}

	/**
	 * Shows the brush size bar, which BrushSizeSeekBarListener drives.
	 */
	public void onSizeClick(View view) {
		redoButton.setImageResource(R.drawable.btn_redo_selected);
		sizeButton.setImageResource(R.drawable.btn_brushsize_normal);
		undoButton.setImageResource(R.drawable.btn_undo_selected);

		eraseView.setZoom(false);

		brushSizeBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Mirrors onRedoClick for undo.
	 */
	public void onUndoClick(View view) {
		redoButton.setImageResource(R.drawable.btn_redo_selected);
		undoButton.setImageResource(R.drawable.btn_undo_normal);

		sizeButton.setImageResource(R.drawable.btn_brushsize_selected);
		brushSizeBar.setVisibility(View.INVISIBLE);

		eraseView.setZoom(false);
		eraseView.undo();

	}

	/**
	 * Zoom mode hides both the effect menu and the tools row and turns effect mode off.
	 */
	public void onZoomClick(View view) {
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		toolsLayout.setVisibility(View.INVISIBLE);

		Drawable deleteIcon = getResources().getDrawable(R.drawable.btn_erase_normal);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon, null, null);

		Drawable zoomIcon = getResources().getDrawable(R.drawable.btn_zoom_selected);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, zoomIcon, null, null);

		Drawable effectIcon = getResources().getDrawable(R.drawable.btn_effects_normal);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, effectIcon, null, null);

		eraseView.setZoom(true);
		eraseView.setEffectMode(false);

	}

}
