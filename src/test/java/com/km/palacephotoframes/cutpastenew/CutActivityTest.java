package com.km.palacephotoframes.cutpastenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;
import com.km.palacephotoframes.cutpaste.util.utils.ImageDisplayScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {

	private CutActivity activity;

	/**
	 * Up to 500 rounds of idling and 20 ms sleeps, about 10 s, before the test fails as timed out.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/**
	 * A missing folder gives null from listFiles and is left alone.
	 */
	static void clear(String dir) {
		File[] files = new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * Matches names ending in the suffix plus ".png"; an empty suffix matches only names with no
	 * "_". A missing folder gives an empty array.
	 */
	static File[] pngs(String dir, String suffix) {
		File[] files = new File(dir).listFiles((d, name) -> name.endsWith(suffix + ".png")
				&& (!suffix.isEmpty() || !name.contains("_")));
		return files == null ? new File[0] : files;
	}

	/** Photo: white background, a blue box in the middle; the top half of the box is darker. */
	private String writePhoto() throws Exception {
		// 300 by 300 white, with a box of rgb(0, 0, 200) from 100 to 200 on both axes.
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 0, 200));
		canvas.drawRect(100, 100, 200, 200, paint);
		return TestPhotos.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), photo);
	}

	@Before
	public void startCut() throws Exception {
		clear(CutPasteConstants.CUT_DIR);
		clear(CutPasteConstants.OUTPUT_DIR);
		// The intent CutPasteFrames builds once a photo is picked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class);
		intent.putExtra("url", writePhoto());
		intent.putExtra("iscut", true);
		intent.putExtra("licence", (String) null);
		intent.putExtra("iscollage", false);
		activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
		// The clipping rectangle is where the photo is shown; trace maps its points through it, so
		// it must be laid out first.
		waitFor(() -> activity.cutView.getBitmap() != null && activity.cutView.clippingRect.width() > 0);
	}

	/** Traces through the photo-relative points (0..1 of the shown photo). */
	private void trace(float[][] points) {
		android.graphics.Rect clip = activity.cutView.clippingRect;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// For example (0.5, 0.2) lands half way across and a fifth of the way down the shown
			// photo.
			MotionEvent event = MotionEvent.obtain(t, t + i, action, clip.left + points[i][0] * clip.width(),
					clip.top + points[i][1] * clip.height(), 0);
			activity.cutView.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void exactCutOfATracedDiamondSavesItsPixelsWithTransparentCorners() throws Exception {
		activity.findViewById(R.id.imageButtonIcExactCut).performClick();
		trace(new float[][] { { 0.5f, 0.2f }, { 0.8f, 0.5f }, { 0.5f, 0.8f }, { 0.2f, 0.5f }, { 0.5f, 0.2f } });
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.button_done) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_done).performClick();
		waitFor(() -> activity.isFinishing());

		File[] cuts = pngs(CutPasteConstants.OUTPUT_DIR, CutPasteConstants.STICKER_SUFFIX);
		assertEquals(1, cuts.length);
		assertTrue(new File(CutPasteConstants.OUTPUT_DIR, ".nomedia").exists());
		// The folder the paste list and the gallery read holds the trimmed cut-out alone, named
		// by its time stamp as the gallery reads it.
		String[] listed = new File(CutPasteConstants.CUT_DIR).list();
		assertEquals(1, listed.length);
		// parseLong throws, failing the test, if the name without the trim suffix is not a number.
		Long.parseLong(listed[0].replace(CutPasteConstants.TRIM_SUFFIX + ".png", ""));
		Bitmap cut = BitmapFactory.decodeFile(cuts[0].getPath());
		// The diamond spans 60% of the 300 px photo; its middle is the blue box, its corners are
		// outside the outline.
		assertEquals(180, cut.getWidth(), 3);
		assertEquals(Color.rgb(0, 0, 200), cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
		// A tenth of the way down, 18 of 180 px, is photo row 78, above the box's top at 100, so
		// white.
		assertEquals(Color.WHITE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 10));
		assertEquals(0, Color.alpha(cut.getPixel(3, 3)));
		assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() - 3)));
		assertEquals(activity.getString(R.string.text_cut_photo_copied_successfully),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smartCutKeepsThePlainSubjectAndDropsThePlainBackground() throws Exception {
		// Smart cut is the starting style. The outline runs through the white background a little
		// way round the blue box, so its band takes in the box's edges.
		trace(new float[][] { { 0.3f, 0.3f }, { 0.7f, 0.3f }, { 0.7f, 0.7f }, { 0.3f, 0.7f }, { 0.3f, 0.3f } });
		waitFor(() -> activity.isFinishing());

		File[] cuts = pngs(CutPasteConstants.OUTPUT_DIR, CutPasteConstants.STICKER_SUFFIX);
		assertEquals(1, cuts.length);
		Bitmap cut = BitmapFactory.decodeFile(cuts[0].getPath());
		android.graphics.Rect clip = activity.cutView.clippingRect;
		// Converts photo pixels to view pixels; a 600 px wide clip gives 2, so the photo centre
		// 150 becomes 300.
		float viewScale = clip.width() / 300f;
		// The cut is the view-sized photo: the box centre stays blue and opaque, the white
		// background between the box and the outline is gone.
		int cx = Math.round(150 * viewScale), cy = Math.round(150 * viewScale);
		// Forcing alpha to opaque compares the colour alone; the alpha is checked on the next
		// line.
		assertEquals(Color.rgb(0, 0, 200), cut.getPixel(cx, cy) | 0xFF000000);
		assertEquals(255, Color.alpha(cut.getPixel(cx, cy)));
		// Photo pixel 80 lies left of the outline at 90 and of the box at 100.
		int bx = Math.round(80 * viewScale);
		assertEquals(0, Color.alpha(cut.getPixel(bx, cy)));
		assertEquals(0, Color.alpha(cut.getPixel(cx, bx)));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), viewer.getComponent().getClassName());
		assertNotNull(viewer.getStringExtra(EditActivity.croppedImagePathExtra));

		// The viewer hands the cut to the advanced editor; a stroke erased there and Done replace
		// the listed cut-out, and the viewer the user returns to shows the edit.
		CutPasteConstants.sourceBitmap = null;
		ActivityController<ImageDisplayScreen> shown = Robolectric.buildActivity(ImageDisplayScreen.class, viewer).setup();
		EditActivity editor = Robolectric.buildActivity(EditActivity.class,
				shadowOf(shown.get()).getNextStartedActivity()).setup().get();
		waitFor(() -> CutPasteConstants.sourceBitmap != null);
		EditActivityTest.strokeAcrossTheMiddle(editor);
		editor.findViewById(R.id.imageButtonIcDone).performClick();
		waitFor(() -> editor.isFinishing());
		File[] listed = new File(CutPasteConstants.CUT_DIR).listFiles();
		assertEquals(1, listed.length);
		Bitmap edited = BitmapFactory.decodeFile(listed[0].getPath());
		assertEquals(0, Color.alpha(edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2)));
		// Pausing and resuming makes the viewer show the file again.
		shown.pause().resume();
		ImageView picture = (ImageView) shown.get().findViewById(R.id.imageview_showimage);
		assertTrue(edited.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));
	}

	@Test
	public void aSmartCutTapForACallerSavesEveryFileAndReturnsTheResult() throws Exception {
		// A caller that wants the path back; a tap outlines nothing, so the cut has nothing to trim.
		// The saves run one after another, an order the pool may run them in.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		activity = Robolectric.buildActivity(CutActivity.class,
				new Intent(activity.getIntent()).putExtra("result return", true)).setup().get();
		waitFor(() -> activity.cutView.getBitmap() != null && activity.cutView.clippingRect.width() > 0);
		// Two points on the same spot make a tap with no outline.
		trace(new float[][] { { 0.5f, 0.5f }, { 0.5f, 0.5f } });
		waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNotNull(BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path")));
		// The sticker copy is written as well as the returned path.
		assertNotNull(BitmapFactory.decodeFile(pngs(CutPasteConstants.OUTPUT_DIR, CutPasteConstants.STICKER_SUFFIX)[0]
				.getPath()));
	}

	@Test
	public void aCutThatCannotBeWrittenIsReportedAsFailed() throws Exception {
		// A file stands where the cut folder should be, so the cut-out cannot be written.
		new File(CutPasteConstants.CUT_DIR).delete();
		new File(CutPasteConstants.CUT_DIR).getParentFile().mkdirs();
		assertTrue(new File(CutPasteConstants.CUT_DIR).createNewFile());
		try {
			activity.findViewById(R.id.imageButtonIcExactCut).performClick();
			trace(new float[][] { { 0.5f, 0.2f }, { 0.8f, 0.5f }, { 0.5f, 0.8f }, { 0.2f, 0.5f }, { 0.5f, 0.2f } });
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.button_done) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
			waitFor(() -> activity.isFinishing());
			assertEquals(activity.getString(R.string.text_saving_failed), ShadowToast.getTextOfLatestToast());
		} finally {
			new File(CutPasteConstants.CUT_DIR).delete();
		}
	}

	@Test
	public void aCutWithNoAreaIsRefusedAndNothingIsSaved() throws Exception {
		// A square cut traced at one corner point has no area, so it is refused with a toast and
		// no file or dialog.
		activity.findViewById(R.id.imageButtonIcSquareCut).performClick();
		trace(new float[][] { { 0f, 0f }, { 0f, 0f } });
		waitFor(() -> activity.getString(R.string.text_too_small_area_to_cut).equals(
				ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(0, pngs(CutPasteConstants.CUT_DIR, CutPasteConstants.STICKER_SUFFIX).length);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
