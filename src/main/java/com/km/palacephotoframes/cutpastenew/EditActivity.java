/*
 * Runs an Android screen where the user erases or restores parts of a cut-out image, applies flip
 * and colour effects, and saves the result as two PNG files. onCreate works out file paths from
 * the intent extras and decodes any earlier edits, and EraseView later calls onLoaded to collect
 * the bitmaps. A chosen effect goes through applySelectedEffect, which may start EffectTask to
 * replay a stored flip or colour step and then calls applyEffectNow to start FilterTask or
 * FlipTask. These steps share the static CutPasteConstants.sourceBitmap,
 * CutPasteConstants.resultBitmap and BitmapHolder.bitmap. Done crops the erased bitmap to its
 * content and starts two SaveTasks, and the second one to finish calls finishEditing.
 */
package com.km.palacephotoframes.cutpastenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.km.palacephotoframes.cutpaste.util.utils.BitmapEffects;
import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;
import com.km.palacephotoframes.cutpaste.util.utils.EffectPanelBuilder;
import com.km.palacephotoframes.cutpaste.util.utils.EffectSelectListener;
import com.km.palacephotoframes.cutpaste.util.utils.EraseView;
import com.km.palacephotoframes.cutpaste.util.utils.LoadListener;
import com.km.palacephotoframes.cutpaste.util.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own click handler for the info and Done buttons, as the effect panel's listener
 * through onEffectSelected, and as EraseView's load listener through onLoaded.
 */
public class EditActivity extends Activity implements View.OnClickListener, EffectSelectListener, LoadListener {

	/**
	 * Intent extra keys read by onCreate. A non-null croppedImagePathExtra selects the first
	 * loading branch, ahead of the "editimagepath" extra.
	 */
	public static String originalPathExtra = "EXTRA_ORIGINAL_PATH";
	public static String croppedImagePathExtra = "EXTRA_CROPPED_IMAGE_PATH";
	public static String trimmedImagePathExtra = "EXTRA_TRIMMED_IMAGE_PATH";

	/**
	 * Destination of the full erased bitmap on Done: STORAGE_DIR/<base>ORIGINAL_SUFFIX.png in both
	 * branches of onCreate.
	 */
	String editedPath;

	/**
	 * In the cropped-image branch this holds the originalPathExtra value, and only whether it is
	 * null matters. In the "editimagepath" branch it is the derived trim-file path.
	 */
	String trimmedPath;

	private String trimmedPathExtra;

	/**
	 * Non-null when a trimmed file path is known. onEffectSelected then asks for confirmation
	 * before the first effect, and finishEditing may delete the file.
	 */
	private String editedTrimmedPath;

	/**
	 * Becomes true on the first applied effect. Later selections then skip the confirm dialog, and
	 * finishEditing deletes the edited files.
	 */
	private boolean effectMode;

	private String editedOriginalPath;

	/**
	 * Shared by EffectTask, FilterTask and the save flow. onCreate creates it, and onClick changes
	 * its message to the saving text.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Destination of the trimmed (cropped-to-content) bitmap. It is also returned to the caller as
	 * the "path" extra.
	 */
	protected String resultPath;

	/**
	 * Handed to eraseView.setBitmaps together with trimmedBitmap, but only when both are non-null.
	 */
	Bitmap originalBitmap;

	Bitmap trimmedBitmap;

	SeekBar brushSizeSeekBar;

	ImageView sizeIcon;

	ImageView redoIcon;

	ImageView undoIcon;

	
	LinearLayout toolsLayout;

	EraseView eraseView;

	private ImageButton doneButton;

	private RelativeLayout infoLayout;

	private TextView infoText;

	private TextView zoomText;

	private TextView deleteText;

	private TextView effectText;

	TextView adderText;

	private boolean cutMode = true;

	/**
	 * lastEffectId and lastFlipId start at 0 and go back to -1 on "Original". Neither value
	 * matches a case in applyEffectTask.
	 */
	private int lastEffectId;

	private int lastFlipId;

	/**
	 * True from the first flip until "Original" is chosen. A colour effect chosen while it is set
	 * replays lastFlipId first.
	 */
	private boolean hasAppliedFlip;

	/**
	 * True after a colour effect and cleared by any flip. A flip chosen while it is set replays
	 * lastEffectId first.
	 */
	private boolean hasPendingEffect;

	/**
	 * removes all transparent area
	 */
	private static Bitmap cropToContent(final Bitmap bitmap) {
		// top and left start at the far edges and bottom and right at 0, so the first content
		// pixel pulls all four into range. Example: content only at (1,2) and (2,3) gives left 1,
		// right 2, top 2, bottom 3, which is a 2x2 crop.
		int top = bitmap.getHeight(), bottom = 0, left = bitmap.getWidth(), right = 0;
		// Visits every pixel column by column, so it makes width*height getPixel calls on the UI
		// thread before saving.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// A pixel counts as content when its packed colour int is non-zero, not only when
				// its alpha byte is.
				int alpha = (bitmap.getPixel(x, y) != 0 ? 1 : 0);

				// non-zero if the pixel is not transparent.
				if (alpha != 0) {
					if (top > y) {
						// First non transparent pixel
						top = y;
					}

					if (bottom < y) {
						// Last non transparent pixel
						bottom = y;
					}

					if (left > x) {
						// first non transparent pixel
						left = x;
					}

					if (right < x) {
						// Last non transparent pixel
						right = x;
					}
				}
			}
		}

		// Width and height are end minus start plus one, so the last content row and column are
		// kept; a fully transparent bitmap gives no positive size here and the method returns null.
		int width = right - left + 1;
		int height = bottom - top + 1;

		if (width > 0 && height > 0) {
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
		return null;
	}

	/**
	 * Starts EffectTask only for the five known effect ids. Any other id, such as -1 or 0, does
	 * nothing, and then nextEffectId is never applied either.
	 */
	private void applyEffectTask(int effectId, int nextEffectId) {
		switch (effectId) {
		case R.drawable.effect_blackandwhite_normal:
			new EffectTask(effectId, nextEffectId).execute();
			break;
		case R.drawable.effect_fliphorizontal_normal:
			new EffectTask(effectId, nextEffectId).execute();
			break;
		case R.drawable.effect_flipvertical_normal:
			new EffectTask(effectId, nextEffectId).execute();
			break;
		case R.drawable.effect_oldphoto_normal:
			new EffectTask(effectId, nextEffectId).execute();
			break;
		case R.drawable.effect_sepia_normal:
			new EffectTask(effectId, nextEffectId).execute();
			break;
		default:
			break;
		}

	}

	/**
	 * compress bitmap to stored into given path
	 */
	private void saveBitmap(final Bitmap bitmap, final String path) {
		// Any existing file at the path is deleted first, so a failed compress leaves no old image
		// behind.
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
		if (Uri.fromFile(file) != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path);
				if (out != null) {
					// A false return from compress, or an IOException, sets saveFailed. Either of
					// the two saves can set it, so finishEditing and SaveTask see a failure from
					// either one.
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						saveFailed = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				saveFailed = true;
			} finally {
				StreamUtils.closeQuietly(out);
			}
		}
	}

	/**
	 * run SaveTask in a Thread pool
	 */
	private void runSaveTask(SaveTask task) {
		// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets the two
		// SaveTasks started together run at the same time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * Reapplies the stored effect (effectId) to the current image, then applies nextEffectId
	 * through applyEffectNow. This is how a flip and a colour effect are combined.
	 */
	class EffectTask extends AsyncTask<Integer, Void, Bitmap> {

		/**
		 * effectId is the stored step to replay, and nextEffectId is passed to applyEffectNow once
		 * the replay finishes.
		 */
		int effectId;
		int nextEffectId;

		public EffectTask(final int effectId, final int nextEffectId) {
			this.effectId = effectId;
			this.nextEffectId = nextEffectId;
		}

		@Override
		protected Bitmap doInBackground(final Integer... params) {
			// With no source bitmap, nothing is computed and the current resultBitmap is returned
			// unchanged.
			if (CutPasteConstants.sourceBitmap != null) {
				switch (effectId) {
				case R.drawable.effect_blackandwhite_normal:
					try {
						if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
							CutPasteConstants.resultBitmap = BitmapEffects.grayscale(BitmapHolder.bitmap);
						} else {
							CutPasteConstants.resultBitmap = BitmapEffects.grayscale(CutPasteConstants.sourceBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;
				case R.drawable.effect_fliphorizontal_normal:
					// Flip ids do no pixel work here: the current BitmapHolder.bitmap, or the
					// source if that is missing or recycled, becomes resultBitmap, and
					// applyEffectNow then flips it.
					if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
						CutPasteConstants.resultBitmap = BitmapHolder.bitmap;
					} else {
						CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
					}
					break;

				case R.drawable.effect_flipvertical_normal:
					if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
						CutPasteConstants.resultBitmap = BitmapHolder.bitmap;
					} else {
						CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
					}
					break;

				case R.drawable.effect_oldphoto_normal:
					try {
						if (BitmapHolder.bitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.vintage(BitmapHolder.bitmap);
						} else {
							CutPasteConstants.resultBitmap = BitmapEffects.vintage(CutPasteConstants.sourceBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;
				case R.drawable.effect_sepia_normal:
					try {
						if (BitmapHolder.bitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.sepia(BitmapHolder.bitmap);
						} else {
							CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.sourceBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;

				default:
					break;
				}
			}

			// On OutOfMemoryError null is returned, but onPostExecute reads resultBitmap rather
			// than this value, so the chain still continues.
			return CutPasteConstants.resultBitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// Publishes the replayed image as BitmapHolder.bitmap so the following step starts
			// from it, and falls back to the source when resultBitmap is null or recycled.
			if (CutPasteConstants.resultBitmap != null && !CutPasteConstants.resultBitmap.isRecycled()) {
				BitmapHolder.bitmap = CutPasteConstants.resultBitmap;
			} else {
				BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;
			}

			if (progressDialog != null) {
				progressDialog.dismiss();

				// Runs the chained step, which reads CutPasteConstants.resultBitmap. It only runs
				// when progressDialog is non-null, which onCreate ensures.
				applyEffectNow(nextEffectId);

			}
		}

		@Override
		protected void onPreExecute() {
			// Relies on onCreate having created progressDialog, or this throws.
			progressDialog.show();
		}

	}

	/**
	 * Applies one colour effect on top of CutPasteConstants.resultBitmap. params[0] is the effect id,
	 * and 0 means nothing to do, which returns null.
	 */
	class FilterTask extends AsyncTask<Integer, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(final Integer... params) {
			// Each effect replaces resultBitmap with a filtered copy of itself, so it filters
			// whatever the caller left there, which is either the source or a replayed flip.
			final int effectId = params[0];

			if (effectId != 0) {
				switch (effectId) {
				case R.drawable.effect_blackandwhite_normal:
					try {
						if (CutPasteConstants.resultBitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.grayscale(CutPasteConstants.resultBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;
				case R.drawable.effect_oldphoto_normal:
					try {
						if (CutPasteConstants.resultBitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.vintage(CutPasteConstants.resultBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;
				case R.drawable.effect_sepia_normal:
					try {
						if (CutPasteConstants.resultBitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.resultBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}

					break;
				case 4:
					try {
						if (CutPasteConstants.resultBitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.invert(CutPasteConstants.resultBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}
					break;

				case 5:
					try {
						if (CutPasteConstants.resultBitmap != null) {
							CutPasteConstants.resultBitmap = BitmapEffects.sepia(CutPasteConstants.resultBitmap);
						}
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}
					break;

				default:
					break;
				}

				// This can still be null when resultBitmap was null, and then onPostExecute leaves
				// the view unchanged.
				return CutPasteConstants.resultBitmap;
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// A null result, from OutOfMemoryError or id 0, keeps the view's current effect
			// bitmap.
			if (result != null) {
				eraseView.setEffectBitmap(CutPasteConstants.resultBitmap);
			}

		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

	}

	/**
	 * Starts the single step for effectId on the current resultBitmap. Colour ids go to
	 * FilterTask, flip ids go to FlipTask with LEFT or TOP, "Original" shows the source directly
	 * without touching the stored flip or effect state, and unknown ids show a toast.
	 */
	protected void applyEffectNow(final int effectId) {
		switch (effectId) {
		case R.drawable.effect_blackandwhite_normal:
			new FilterTask().execute(new Integer[] { R.drawable.effect_blackandwhite_normal });
			break;
		case R.drawable.effect_fliphorizontal_normal:
			// FlipTask is given BitmapHolder.bitmap as its input: the current result if it is
			// usable, otherwise the source.
			if (CutPasteConstants.resultBitmap != null && !CutPasteConstants.resultBitmap.isRecycled()) {
				BitmapHolder.bitmap = CutPasteConstants.resultBitmap;
				new FlipTask(eraseView, this, FlipDirection.LEFT).execute(new String[0]);
			} else {
				BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;
				new FlipTask(eraseView, this, FlipDirection.LEFT).execute(new String[0]);
			}

			break;

		case R.drawable.effect_flipvertical_normal:
			if (CutPasteConstants.resultBitmap != null && !CutPasteConstants.resultBitmap.isRecycled()) {
				BitmapHolder.bitmap = CutPasteConstants.resultBitmap;
				new FlipTask(eraseView, this, FlipDirection.TOP).execute(new String[0]);
			} else {
				BitmapHolder.bitmap = CutPasteConstants.sourceBitmap;
				new FlipTask(eraseView, this, FlipDirection.TOP).execute(new String[0]);
			}
			break;

		case R.drawable.effect_oldphoto_normal:
			new FilterTask().execute(new Integer[] { R.drawable.effect_oldphoto_normal });

			break;
		case R.drawable.effect_sepia_normal:
			new FilterTask().execute(new Integer[] { R.drawable.effect_sepia_normal });
			break;
		case R.drawable.effect_orignal_normal:
			if (CutPasteConstants.sourceBitmap != null) {
				eraseView.setEffectBitmap(CutPasteConstants.sourceBitmap);
			}
			break;
		default:
			Toast.makeText(getBaseContext(), getString(R.string.text_effect_not_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * decode bitmap from given path
	 */
	public Bitmap loadBitmap(final String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * invoked by EraseView when it ready to load bitmap
	 */
	@Override
	public void onLoaded() {
		// Only a complete pair is handed to the view. If either bitmap is null, for example after
		// a failed decode or when only the input image was loaded, ImageLoadTask is started with
		// this activity.
		try {
			if (originalBitmap != null && trimmedBitmap != null) {
				/* Set bitmap to view to paint if it doesn't null or empty */
				eraseView.setBitmaps(originalBitmap, trimmedBitmap);
			} else {
				new ImageLoadTask(this).execute(new Void[0]);
			}
		} catch (final OutOfMemoryError e) {
			// On OutOfMemoryError the large original is freed and a toast is shown, and the view
			// gets no bitmaps.
			if (originalBitmap != null) {
				originalBitmap.recycle();
				originalBitmap = null;
				System.gc();
			}
			Toast.makeText(this, getString(R.string.text_failed_to_load), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * invoked when an effect item in effect panel clicked
	 */
	@Override
	public void onEffectSelected(final int effectId) {

		// Once any effect has been applied, effectMode is true and the dialog is skipped. A
		// cancelled dialog leaves effectMode false, so the next selection asks again.
		if (effectMode) {
			applySelectedEffect(effectId);
		} else {

			if (editedTrimmedPath != null) {
				showConfirmDialog(effectId);
			} else {
				applySelectedEffect(effectId);
			}
		}

	}

	/**
	 * State rules: hasAppliedFlip and lastFlipId record the last flip, and hasPendingEffect
	 * and lastEffectId record the last colour effect. A new colour effect replays the stored flip
	 * first. A new flip replays the stored colour effect first. "Original" clears all four.
	 */
	final void applySelectedEffect(final int effectId) {

		// Set before dispatch, so onEffectSelected stops asking for confirmation and finishEditing
		// will delete the edited files.
		effectMode = true;
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		adderText.setVisibility(View.GONE);
		switch (effectId) {
		case R.drawable.effect_orignal_normal:
			if (CutPasteConstants.sourceBitmap != null) {
				eraseView.setEffectBitmap(CutPasteConstants.sourceBitmap);
			}

			hasAppliedFlip = false;
			hasPendingEffect = false;
			lastEffectId = -1;
			lastFlipId = -1;

			break;

		case R.drawable.effect_blackandwhite_normal:

			// Example: flip horizontal, then black-and-white. EffectTask(fliph, b/w) takes
			// BitmapHolder.bitmap, and applyEffectNow(b/w) then runs FilterTask on it.
			if (hasAppliedFlip) {
				applyEffectTask(lastFlipId, R.drawable.effect_blackandwhite_normal);
			} else {
				// Resetting to the source keeps effects from stacking. Sepia followed by
				// black-and-white gives grayscale of the source, not of the sepia image.
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectNow(R.drawable.effect_blackandwhite_normal);
			}

			hasPendingEffect = true;
			lastEffectId = R.drawable.effect_blackandwhite_normal;

			break;
		case R.drawable.effect_fliphorizontal_normal:
			// Example: sepia, then flip vertical. EffectTask recomputes sepia from
			// BitmapHolder.bitmap or the source, and applyEffectNow then flips that result.
			if (hasPendingEffect) {

				applyEffectTask(lastEffectId, R.drawable.effect_fliphorizontal_normal);
			} else if (hasAppliedFlip) {
				// resultBitmap is reset here, but EffectTask then overwrites it with
				// BitmapHolder.bitmap whenever that is usable, so the new flip starts from that
				// image.
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectTask(R.drawable.effect_fliphorizontal_normal, R.drawable.effect_fliphorizontal_normal);
			} else {
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectNow(R.drawable.effect_fliphorizontal_normal);
			}

			// Clears the pending colour effect so the next flip does not replay it again.
			// lastEffectId keeps its value.
			hasPendingEffect = false;
			hasAppliedFlip = true;
			lastFlipId = R.drawable.effect_fliphorizontal_normal;

			break;

		case R.drawable.effect_flipvertical_normal:
			if (hasPendingEffect) {

				applyEffectTask(lastEffectId, R.drawable.effect_flipvertical_normal);
			} else if (hasAppliedFlip) {
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectTask(R.drawable.effect_flipvertical_normal, R.drawable.effect_flipvertical_normal);
			} else {
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectNow(R.drawable.effect_flipvertical_normal);
			}

			hasPendingEffect = false;
			hasAppliedFlip = true;
			lastFlipId = R.drawable.effect_flipvertical_normal;

			break;

		case R.drawable.effect_oldphoto_normal:
			if (hasAppliedFlip) {
				applyEffectTask(lastFlipId, R.drawable.effect_oldphoto_normal);
			} else {
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectNow(R.drawable.effect_oldphoto_normal);
			}

			hasPendingEffect = true;
			lastEffectId = R.drawable.effect_oldphoto_normal;

			break;
		case R.drawable.effect_sepia_normal:
			if (hasAppliedFlip) {
				applyEffectTask(lastFlipId, R.drawable.effect_sepia_normal);
			} else {
				CutPasteConstants.resultBitmap = CutPasteConstants.sourceBitmap;
				applyEffectNow(R.drawable.effect_sepia_normal);
			}

			hasPendingEffect = true;
			lastEffectId = R.drawable.effect_sepia_normal;

			break;

		default:
			Toast.makeText(getBaseContext(), getString(R.string.text_effect_not_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The custom layout's buttons carry the texts. Their listeners are attached after show() and
	 * receive the dialog and effectId.
	 */
	private void showConfirmDialog(final int effectId) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = getLayoutInflater().inflate(R.layout.layout_dialog, null, false);
		builder.setView(view);
		final TextView message = ((TextView) view.findViewById(R.id.textView1));
		message.setText(getString(R.string.text_make_sure_if_you_apply_any_effects));

		final Button yes = (Button) view.findViewById(R.id.buttonDialogYes);
		final Button no = (Button) view.findViewById(R.id.buttonDialogNo);

		yes.setText(getString(R.string.text_ok));
		no.setText(getString(R.string.text_cancel));

		final AlertDialog dialog = builder.create();
		dialog.show();

		yes.setOnClickListener(new ConfirmClickListener(EditActivity.this, effectId, dialog));

		no.setOnClickListener(new CancelClickListener(EditActivity.this, dialog));
	}

	/**
	 * called when both images have been saved
	 */
	public void finishEditing() {
		// Clears the view's undo history and drawing cache before the activity closes.
		eraseView.resetHistory();
		eraseView.destroyDrawingCache();

		// if interface is in effect mode delete all temp files
		if (effectMode && editedTrimmedPath != null && editedOriginalPath != null) {
			File file = new File(editedTrimmedPath);
			if (file.exists()) {
				file.delete();
			}

			file = new File(editedOriginalPath);
			if (file.exists()) {
				file.delete();
			}
		}

		// set result if the activity started for result and both images were written
		if (resultPath != null && resultPath != "" && !saveFailed) {
			// A result is set only when the caller passed "result return" as true. The saved
			// trimmed path goes back under the "path" extra.
			if (getIntent().getBooleanExtra("result return", false)) {
				final Intent data = new Intent();
				data.putExtra("path", resultPath);
				setResult(RESULT_OK, data);
			}
		}
		this.finish();
	}

	/**
	 * called when adder button clicked
	 */
	public void onAdderClick(final View v) {
		// The four tool handlers differ in which icon is selected and in the EraseView flags.
		// Adder sets adderMode, erase clears all three flags, effects sets effectMode, and zoom
		// sets zoom.
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		toolsLayout.setVisibility(View.VISIBLE);
		Drawable top = getResources().getDrawable(R.drawable.btn_adder_selected);
		adderText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_erase_normal);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_zoom_normal);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_effects_normal);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		eraseView.setZoom(false);
		eraseView.setEffectMode(false);
		eraseView.setAdderMode(true);
	}

	@Override
	public void onBackPressed() {
		// The ad is shown, if available, before the normal back handling closes the activity.
		if (AdManager.isAdAvailable(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	/**
	 * handles the close-notification and done buttons
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.imageButtonActivityStickerCloseNotification:
			infoLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageButtonIcDone:

			// The dialog is reused when it exists and is switched to the saving message.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}

			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.text_please_wait));
			progressDialog.setMessage(getString(R.string.text_saving_progress));

			progressDialog.show();

			// The full erased bitmap is saved to editedPath and its content-only crop to
			// resultPath.
			final Bitmap erasedBitmap = eraseView.getErasedBitmap();
			final Bitmap trimmedBmp = cropToContent(erasedBitmap);
			// A null crop means the erased image has no non-zero pixels. Nothing is saved and the
			// activity stays open.
			if (trimmedBmp != null) {
				final SaveTask erasedSaveTask = new SaveTask(erasedBitmap, editedPath);
				final SaveTask trimmedSaveTask = new SaveTask(trimmedBmp, resultPath);
				// Both tasks are started, and the second onPostExecute to run calls finishEditing.
				runSaveTask(erasedSaveTask);
				runSaveTask(trimmedSaveTask);
			} else {
				progressDialog.dismiss();
				Toast.makeText(this, getString(R.string.text_empty_image_cannot_saved), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_advanced);

		eraseView = (EraseView) findViewById(R.id.sticker);
		eraseView.setLoadListener(this);

		doneButton = (ImageButton) findViewById(R.id.imageButtonIcDone);
		brushSizeSeekBar = (SeekBar) findViewById(R.id.seekBarBrushSize);

		infoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);
		infoText = (TextView) findViewById(R.id.textViewActivityStickerInfoSticker);

		deleteText = (TextView) findViewById(R.id.textView_delete);
		adderText = (TextView) findViewById(R.id.textView_adder);
		zoomText = (TextView) findViewById(R.id.textView_zoom);
		effectText = (TextView) findViewById(R.id.textView_effect);

		sizeIcon = (ImageView) findViewById(R.id.imageView_size);
		redoIcon = (ImageView) findViewById(R.id.imageView_redo);
		undoIcon = (ImageView) findViewById(R.id.imageView_undo);

		toolsLayout = (LinearLayout) findViewById(R.id.linearLayout_tools);

		// Picks the Done button's visibility and the info message for cut or paste use.
		if (cutMode) {
			doneButton.setVisibility(View.VISIBLE);
			infoText.setText(getString(R.string.label_screen_2_cut_message));
		} else {
			infoText.setText(getString(R.string.label_screen_1_paste_message));
			doneButton.setVisibility(View.GONE);
		}

		final Intent intent = getIntent();
		if (intent != null && intent.getStringExtra(croppedImagePathExtra) != null) {

			// Derived names drop the extension and remove CutPasteConstants.NAME_MARKER, then add a suffix
			// and ".png". For example, "a.b.jpg" gives the base "a.b". A name without a dot makes
			// lastIndexOf return -1 and substring throw.
			String filePrefix = CutPasteConstants.STORAGE_DIR + File.separatorChar;

			String cropedPath = intent.getStringExtra(croppedImagePathExtra);
			// Here only whether this is null matters: it decides whether the trimmed file is
			// loaded.
			trimmedPath = intent.getStringExtra(originalPathExtra);
			trimmedPathExtra = intent.getStringExtra(trimmedImagePathExtra);

			if (cropedPath != null) {
				String fileName = new File(cropedPath).getName();

				String baseName = fileName.substring(0, fileName.lastIndexOf(".")).replace(CutPasteConstants.NAME_MARKER,
						"");
				// Example: a cropped path ending in "photo.jpg" gives STORAGE_DIR/photo +
				// ORIGINAL_SUFFIX + ".png". Done later overwrites this file, because editedPath is
				// the same path.
				editedOriginalPath = filePrefix + baseName + CutPasteConstants.ORIGINAL_SUFFIX + ".png";
				editedPath = editedOriginalPath;

				// decodeFile returns null when the file is missing. onLoaded then falls
				// back to ImageLoadTask.
				originalBitmap = loadBitmap(editedOriginalPath);

				if (trimmedPath != null) {
					editedTrimmedPath = filePrefix + baseName + CutPasteConstants.TRIM_SUFFIX + ".png";
					trimmedBitmap = loadBitmap(editedTrimmedPath);
				} else {
					adderText.setVisibility(View.GONE);
				}
			} else {
				adderText.setVisibility(View.GONE);
			}

			// May be null when the caller did not pass trimmedImagePathExtra, and then
			// finishEditing sets no result.
			resultPath = trimmedPathExtra;
		} else if (intent != null && intent.getStringExtra("editimagepath") != null) {
			String filePrefix = CutPasteConstants.STORAGE_DIR + File.separatorChar;

			String path = intent.getStringExtra("editimagepath");
			if (path != null) {
				String fileName = new File(path).getName();
				String baseName = fileName.substring(0, fileName.lastIndexOf(".")).replace(CutPasteConstants.NAME_MARKER,
						"");
				editedPath = filePrefix + baseName + CutPasteConstants.ORIGINAL_SUFFIX + ".png";
				trimmedPath = filePrefix + baseName + CutPasteConstants.TRIM_SUFFIX + ".png";
				File file = new File(editedPath);
				File trFile = new File(trimmedPath);
				// A previous edit is resumed only when both derived files exist. Otherwise the
				// given image itself is decoded and trimmedBitmap stays null, so onLoaded falls
				// back to ImageLoadTask.
				if (file.exists() && trFile.exists()) {
					originalBitmap = loadBitmap(editedPath);
					trimmedBitmap = loadBitmap(trimmedPath);

					adderText.setVisibility(View.VISIBLE);
					editedTrimmedPath = trimmedPath;
					editedOriginalPath = editedPath;
				} else {
					originalBitmap = loadBitmap(path);
					adderText.setVisibility(View.GONE);
				}

			}
			// Done writes the cropped bitmap back to the path that was opened.
			resultPath = path;
		} else {
			Toast.makeText(this, getString(R.string.text_no_cut_photo), Toast.LENGTH_LONG).show();
			// finish() does not return early, so the setup below still runs before the activity
			// closes.
			finish();
		}

		// A SeekBar's default max is already 100, so 50 sits mid-range even though it is set
		// before setMax.
		brushSizeSeekBar.setProgress(50);
		brushSizeSeekBar.setMax(100);
		brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this));

		// Replaces any earlier dialog and sets it up with the effect message for EffectTask and
		// FilterTask.
		progressDialog = new ProgressDialog(this);

		progressDialog.setTitle(getString(R.string.text_please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.text_applying_effect));

		// Builds the effect panel from the CutPasteConstants icon and name arrays, with this
		// activity as the listener that receives onEffectSelected.
		EffectPanelBuilder.populate(this, ((LinearLayout) findViewById(R.id.textureLayout)), this,
				CutPasteConstants.EFFECT_ICONS, CutPasteConstants.EFFECT_NAMES);

		if (AdManager.isAdAvailable(getApplication())) {
			AdManager.showAd();
		}
	}

	/**
	 * called when delete button clicked
	 */
	public void onDeleteClick(final View v) {
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		toolsLayout.setVisibility(View.VISIBLE);
		Drawable top = getResources().getDrawable(R.drawable.btn_adder_normal);
		adderText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_erase_selected);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_zoom_normal);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_effects_normal);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		eraseView.setZoom(false);
		eraseView.setEffectMode(false);
		eraseView.setAdderMode(false);
	}

	@Override
	protected void onDestroy() {
		// The view's bitmaps are released before originalBitmap is recycled here.
		eraseView.releaseBitmaps();

		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	/**
	 * called when effect button clicked (shows effect panel)
	 */
	public void onEffectClicked(final View v) {
		// Shows the effect panel in place of the brush tools and puts EraseView in effect mode
		// with zoom and adder off.
		findViewById(R.id.textureMenuLayout).setVisibility(View.VISIBLE);
		toolsLayout.setVisibility(View.INVISIBLE);
		Drawable top = getResources().getDrawable(R.drawable.btn_adder_normal);
		adderText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_erase_normal);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_zoom_normal);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_effects_selected);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		eraseView.setEffectMode(true);
		eraseView.setZoom(false);
		eraseView.setAdderMode(false);
	}

	/**
	 * called when redo button clicked
	 */
	public void onRedoClick(final View v) {
		// The pressed button's icon is set to its normal image and the other two to their selected
		// images. The same pattern holds in onSizeClick and onUndoClick.
		redoIcon.setImageResource(R.drawable.btn_redo_normal);
		undoIcon.setImageResource(R.drawable.btn_undo_selected);
		sizeIcon.setImageResource(R.drawable.btn_brushsize_selected);

		// Undo and redo hide the brush-size bar, and only onSizeClick shows it.
		brushSizeSeekBar.setVisibility(View.INVISIBLE);

		eraseView.setZoom(false);
		eraseView.redo();
	}

	/**
	 * called when size button clicked (show size seek bar)
	 */
	public void onSizeClick(final View v) {
		redoIcon.setImageResource(R.drawable.btn_redo_selected);
		sizeIcon.setImageResource(R.drawable.btn_brushsize_normal);
		undoIcon.setImageResource(R.drawable.btn_undo_selected);

		eraseView.setZoom(false);
		brushSizeSeekBar.setVisibility(View.VISIBLE);

	}

	/**
	 * called when undo button clicked
	 */
	public void onUndoClick(final View v) {
		redoIcon.setImageResource(R.drawable.btn_redo_selected);
		undoIcon.setImageResource(R.drawable.btn_undo_normal);
		sizeIcon.setImageResource(R.drawable.btn_brushsize_selected);

		brushSizeSeekBar.setVisibility(View.INVISIBLE);

		eraseView.setZoom(false);
		eraseView.undo();
	}

	/**
	 * called when zoom button clicked
	 */
	public void onZoomClick(final View v) {
		// Hides both the effect panel and the tool row, so only touch zoom stays active.
		findViewById(R.id.textureMenuLayout).setVisibility(View.GONE);
		toolsLayout.setVisibility(View.INVISIBLE);

		Drawable top = getResources().getDrawable(R.drawable.btn_adder_normal);
		adderText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_erase_normal);
		deleteText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_zoom_selected);
		zoomText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		top = getResources().getDrawable(R.drawable.btn_effects_normal);
		effectText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

		eraseView.setZoom(true);
		eraseView.setEffectMode(false);
		eraseView.setAdderMode(false);
	}

	/**
	 * saves a bitmap as PNG in background
	 */
	class SaveTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Each task writes one bitmap to one path off the UI thread through saveBitmap.
		 */
		Bitmap bitmap;
		String path;

		public SaveTask(final Bitmap bitmap, final String path) {
			this.bitmap = bitmap;
			this.path = path;
		}

		@Override
		protected Void doInBackground(final Void... params) {
			saveBitmap(bitmap, path);
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// onPostExecute runs on the main thread, so the two increments do not race, and only
			// the second one reaches 2 and finishes editing.
			savedCount++;
			if (savedCount == 2) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (saveFailed) {
					Toast.makeText(EditActivity.this, getString(R.string.text_saving_failed), Toast.LENGTH_SHORT).show();
				}
				finishEditing();
			}

		}

	}

	/**
	 * Counts SaveTasks that have finished. Done starts two, and finishEditing runs when the count
	 * reaches 2.
	 */
	int savedCount = 0;

	/**
	 * Set by saveBitmap when either file fails to write. It shows a failure toast and stops
	 * finishEditing from setting the result.
	 */
	boolean saveFailed;

}
