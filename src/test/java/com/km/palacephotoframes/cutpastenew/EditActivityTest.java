/*
 * Drives EditActivity under Robolectric with native graphics, using a 100x100 cut-out that is red
 * on its left half and blue on its right, and a 200x200 all-green photo. Before each test the cut
 * and output folders are emptied and the static bitmaps shared through BitmapHolder and
 * CutPasteConstants are reset. The PNGs are then written and the activity is started, and the
 * setup waits until the activity has set CutPasteConstants.sourceBitmap. Each test then sends
 * touch strokes or clicks and checks pixels of the erase view, the result bitmap or the saved
 * file.
 */
package com.km.palacephotoframes.cutpastenew;

import static com.km.palacephotoframes.cutpastenew.CutActivityTest.clear;
import static com.km.palacephotoframes.cutpastenew.CutActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.cutpaste.flip.BitmapHolder;
import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

	private static final int RED = Color.RED, BLUE = Color.BLUE;

	private EditActivity activity;
	private String resultPath;
	/**
	 * Half the erase view's width and height, read after setup() has laid the view out.
	 */
	private int cx, cy;

	/**
	 * Splits the bitmap at width / 2 (50 for a 100-wide image), with `left` on one side and
	 * `right` on the other. It writes the bitmap as a PNG and returns the path, so a call can be
	 * passed straight in as an intent extra.
	 */
	private static String write(String path, int width, int height, int left, int right) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(left);
		canvas.drawRect(0, 0, width / 2, height, paint);
		paint.setColor(right);
		canvas.drawRect(width / 2, 0, width, height, paint);
		TestPhotos.writePng(new File(path), bitmap);
		return path;
	}

	@Before
	public void openAdvancedEdit() throws Exception {
		clear(CutPasteConstants.CUT_DIR);
		clear(CutPasteConstants.OUTPUT_DIR);
		// These statics outlive a single test in the same JVM. If a previous test's sourceBitmap
		// were left set, the wait at the end of setup would pass before this activity had loaded
		// anything.
		BitmapHolder.bitmap = null;
		BitmapHolder.flippedBitmap = null;
		CutPasteConstants.sourceBitmap = null;
		// The files and extras CutActivity leaves for a cut, as the viewer hands them on: a cut-out
		// red on the left and blue on the right, the photo at view size, the trimmed result.
		String stamp = CutPasteConstants.OUTPUT_DIR + File.separator + "1700000000000";
		resultPath = write(CutPasteConstants.CUT_DIR + "/1700000000000" + CutPasteConstants.RESULT_SUFFIX
				+ ".png", 100, 100, RED, BLUE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		intent.putExtra("imgPath", resultPath);
		intent.putExtra(EditActivity.croppedImagePathExtra, write(stamp + CutPasteConstants.STICKER_SUFFIX
				+ ".png", 100, 100, RED, BLUE));
		intent.putExtra(EditActivity.originalPathExtra, write(stamp + CutPasteConstants.VIEW_SUFFIX + ".png",
				200, 200, Color.GREEN, Color.GREEN));
		// The trimmed path is the same file as imgPath, so saving overwrites the PNG that the undo
		// test reads back.
		intent.putExtra(EditActivity.trimmedImagePathExtra, resultPath);
		activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		// Loading runs off the main thread, so CutActivityTest.waitFor polls until sourceBitmap is
		// set.
		waitFor(() -> CutPasteConstants.sourceBitmap != null);
		cx = activity.eraseView.getWidth() / 2;
		cy = activity.eraseView.getHeight() / 2;
	}

	/**
	 * Sends DOWN, MOVE and UP 10 px apart along the view's centre row, at times t, t + 1 and t +
	 * 2. The stroke covers cx - 10 to cx + 10, so the centre pixel lies inside it and the tests
	 * expect cx - 45 to stay outside the erased band. It is package-private and static so other
	 * tests can reuse it.
	 */
	static void strokeAcrossTheMiddle(EditActivity activity) {
		int cx = activity.eraseView.getWidth() / 2, cy = activity.eraseView.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		float[][] stroke = { { cx - 10, cy }, { cx, cy }, { cx + 10, cy } };
		for (int i = 0; i < stroke.length; i++) {
			// The first point is DOWN, the last is UP, and the middle one is MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, stroke[i][0], stroke[i][1], 0));
		}
	}

	@Test
	public void erasedStrokeIsUndoneAndTheCutOutSaved() throws Exception {
		strokeAcrossTheMiddle(activity);
		assertEquals(0, Color.alpha(activity.eraseView.getErasedBitmap().getPixel(cx, cy)));
		assertEquals(255, Color.alpha(activity.eraseView.getErasedBitmap().getPixel(cx - 45, cy)));

		// Undo must restore the whole stroke, bringing the centre pixel back to full alpha.
		activity.findViewById(R.id.imageView_undo).performClick();
		assertEquals(255, Color.alpha(activity.eraseView.getErasedBitmap().getPixel(cx, cy)));

		activity.findViewById(R.id.imageButtonIcDone).performClick();
		waitFor(() -> activity.isFinishing());
		// Once the activity finishes, resultPath holds the saved cut-out: still 100 wide and
		// opaque at its centre, because the undo came before the save.
		Bitmap saved = BitmapFactory.decodeFile(resultPath);
		assertEquals(100, saved.getWidth());
		assertEquals(255, Color.alpha(saved.getPixel(50, 50)));
		// Saving also leaves a file under STORAGE_DIR named with the same stamp plus
		// ORIGINAL_SUFFIX.
		assertTrue(new File(CutPasteConstants.STORAGE_DIR, "1700000000000" + CutPasteConstants.ORIGINAL_SUFFIX
				+ ".png").exists());
	}

	@Test
	public void adderPaintsTheErasedBandBackFromThePhoto() throws Exception {
		strokeAcrossTheMiddle(activity);
		assertEquals(0, Color.alpha(activity.eraseView.getErasedBitmap().getPixel(cx, cy)));

		// With the adder tool, the same stroke paints the band back from the green photo, so the
		// centre becomes exactly Color.GREEN rather than a cut-out colour.
		activity.findViewById(R.id.textView_adder).performClick();
		strokeAcrossTheMiddle(activity);
		assertEquals(Color.GREEN, activity.eraseView.getErasedBitmap().getPixel(cx, cy));
	}

	/**
	 * Opens the effect panel, then clicks the view found under the id passed in; callers pass the
	 * effect's drawable resource id.
	 */
	private void pickEffect(int effectIcon) {
		activity.findViewById(R.id.textView_effect).performClick();
		activity.findViewById(effectIcon).performClick();
	}

	@Test
	public void sepiaThenFlipHorizontal() throws Exception {
		pickEffect(R.drawable.effect_sepia_normal);
		// The first effect asks before dropping the erase history.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogYes).performClick();
		// The effect is applied in the background; the progress dialog closing marks the end.
		waitFor(() -> !activity.progressDialog.isShowing());
		Bitmap sepia = CutPasteConstants.resultBitmap;
		// Sepia turns the red left half and the blue right half into two distinct browns; any
		// change to the sepia math changes these exact values.
		assertEquals(Color.rgb(100, 88, 69), sepia.getPixel(cx - 20, cy));
		assertEquals(Color.rgb(48, 42, 33), sepia.getPixel(cx + 20, cy));

		pickEffect(R.drawable.effect_fliphorizontal_normal);
		// The flip runs asynchronously, and BitmapHolder.flippedBitmap becoming non-null marks its
		// end.
		waitFor(() -> BitmapHolder.flippedBitmap != null);
		Bitmap flipped = CutPasteConstants.resultBitmap;
		// A horizontal flip swaps the two browns across the centre.
		assertEquals(Color.rgb(48, 42, 33), flipped.getPixel(cx - 20, cy));
		assertEquals(Color.rgb(100, 88, 69), flipped.getPixel(cx + 20, cy));
	}
}
