/*
 * Robolectric tests with native graphics for the sticker and paste editor, its cut mode, the
 * cut-out editor and the saved-picture list. setUp makes the DCIM camera folder and empties the
 * cut folder. waitFor polls a condition while idling the main looper, because loads and saves
 * finish some time after the triggering call. openFrameForPaste and openForCut build
 * StickerActivity with the extras of its paste and cut entry paths. Tests then send real touch
 * events and click dialog buttons, and check the files written, the latest toast, and the intents
 * started.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import static android.os.Looper.getMainLooper;
import static com.km.palacephotoframes.TestPhotos.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.MediaStoreRecorder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.flip.BitmapHolder;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

	/**
	 * Up to 300 tries spaced 20 ms apart, about six seconds in all. The sleep gives other threads
	 * time to work, and idle runs whatever they posted back to the main thread. The final assert
	 * fails the test on timeout instead of letting it go on with stale state.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/**
	 * True when no dialog was ever shown or the latest one has been dismissed; used to wait out
	 * the dialog shown while the editor opens.
	 */
	static boolean noDialogShowing() {
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * Saved frames are expected as .jpg files here. The folder is made in setUp, so
	 * cameraDir.list() is never null in the tests below.
	 */
	private final File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
			"PalacePhotoFrames");

	@Before
	public void setUp() {
		MediaStoreRecorder.install();
		cameraDir.mkdirs();
		File[] old = new File(CutPasteConstants.CUT_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
	}

	/** Opens a frame as FrameSelectionScreen does when CutPasteFrames' paste started it ("paste_photo"). */
	private StickerActivity openFrameForPaste() throws Exception {
		// Frame 0 in paste mode, the extras FrameSelectionScreen puts on the intent.
		Intent next = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		next.putExtra("paste_photo", true);
		next.putExtra("frameindex", 0);
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, next).setup().get();
		waitFor(StickerActivityTest::noDialogShowing);
		return activity;
	}

	/**
	 * A down and an up at the same point 50 ms apart, with no move in between, so the view sees a
	 * plain tap.
	 */
	private void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aCutOutPastedOnTheFrameIsSavedInTheJpeg() throws Exception {
		// A solid blue 40x40 cut-out makes the pasted area easy to pick out in the saved JPEG.
		Bitmap cutOut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cutOut.eraseColor(Color.BLUE);
		writePng(new File(CutPasteConstants.CUT_DIR, "1700000000000.png"), cutOut);
		StickerActivity activity = openFrameForPaste();
		LinearLayout list = activity.findViewById(R.id.containerCategory);
		// The paste list gets one child per cut-out in the folder; one file was written, so one
		// child is expected.
		waitFor(() -> list.getChildCount() == 1);

		// Order matters: open the paste list, choose the cut-out, then save.
		activity.findViewById(R.id.imageButtonIcPaste).performClick();
		list.getChildAt(0).performClick();
		activity.findViewById(R.id.imageButtonIcSave).performClick();
		String saved = activity.getString(R.string.text_frame_saved_successfully);
		// The success toast marks the end of the save, so the folder is read only after it
		// appears.
		waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

		File[] jpegs = cameraDir.listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, jpegs.length);
		Bitmap picture = BitmapFactory.decodeFile(jpegs[0].getPath());
		int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		// JPEG is lossy, so the centre is checked against ranges rather than pure blue. A strongly
		// blue centre and a non-blue pixel at (2,2) show that the cut-out landed in the middle
		// with the frame around it.
		assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50 && Color.green(centre) < 50);
		assertTrue(Color.blue(picture.getPixel(2, 2)) < 200);
	}

	@Test
	public void aStickerIsAddedAndTheRemoveDialogsYesTakesItOff() throws Exception {
		StickerActivity activity = openFrameForPaste();
		// The tap at (1,1) lands inside the button's own bounds.
		tap(activity.findViewById(R.id.tv_addStickers), 1, 1);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArrayList<String> stickers = new ArrayList<String>();
		stickers.add("drawable://" + R.drawable.thumb);
		// Stands in for the sticker picker returning one drawable sticker under "StickerpathList".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("StickerpathList", stickers));
		assertTrue(activity.stickerView.getImages().get(0) instanceof StickerItem);

		StickerItem sticker = (StickerItem) activity.stickerView.getImages().get(0);
		// A tap at the sticker's centre brings up the remove dialog, and its Yes button should
		// leave no stickers.
		tap(activity.stickerView, sticker.getCenterX(), sticker.getCenterY());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDialogYes).performClick();

		assertFalse(activity.stickerView.hasStickers());
	}

	@Test
	public void oneTapOnTheStickerOrTextButtonOpensItsPickerOnce() throws Exception {
		StickerActivity activity = openFrameForPaste();
		long t = SystemClock.uptimeMillis();
		// Each button gets down, move and up at one spot; a picker must open once per button even
		// with the move in between.
		for (int id : new int[] { R.id.tv_addStickers, R.id.tv_addtext })
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
				activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
		// the latest start comes first
		assertEquals(TextArtLibActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(StickerCategoryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// A third pending start would mean some tap started a picker twice.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void savingWithNothingPastedIsRefusedAndWritesNothing() throws Exception {
		StickerActivity activity = openFrameForPaste();

		activity.findViewById(R.id.imageButtonIcSave).performClick();
		// Idling lets the refusal toast be posted before it is read.
		shadowOf(getMainLooper()).idle();

		assertEquals(activity.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cameraDir.list().length);
	}

	@Test
	public void aCollageOnALandscapeFrameTurnsTheScreenLandscape() {
		Intent next = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		// A collage on frame 0 must lock the screen to landscape.
		next.putExtra("iscollage", true);
		next.putExtra("frameindex", 0);
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, next).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	/** Opens the cut mode on a red photo with a blue middle, as CutPasteFrames' cut builds the intent. */
	private StickerActivity openForCut() throws Exception {
		// A 200x200 red photo whose middle 100x100 square (50 to 149 on each axis) is blue.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		for (int x = 50; x < 150; x++)
			for (int y = 50; y < 150; y++)
				photo.setPixel(x, y, Color.BLUE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		intent.putExtra("url", writePng(File.createTempFile("photo", ".png"), photo));
		intent.putExtra("iscut", true);
		intent.putExtra("iscollage", false);
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
		// Waits until the photo is decoded, handed to the view, and the opening dialog is gone.
		waitFor(() -> activity.baseBitmap != null && activity.stickerView.getBitmap() != null && noDialogShowing());
		StickerView view = activity.stickerView;
		// Draws the view once off-screen before trace reads view.imageRect.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return activity;
	}

	/** Traces a diamond inside the photo's blue middle, or taps its centre when size is 0. */
	private void trace(StickerView view, float size) {
		// d is the diamond's half-width. With size 1/8 and an imageRect 400 wide, d is 50, so the
		// diamond spans 100 px around the centre, well inside the blue half-width middle.
		float cx = view.imageRect.centerX(), cy = view.imageRect.centerY(), d = view.imageRect.width() * size;
		float[][] diamond = { { cx, cy - d }, { cx + d, cy }, { cx, cy + d }, { cx - d, cy }, { cx, cy - d } };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < diamond.length; i++) {
			// The first point is a down, the last an up, and those between are moves; the last
			// point repeats the first so the outline is closed.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == diamond.length - 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, diamond[i][0], diamond[i][1], 0));
		}
	}

	@Test
	public void aRegionTracedInCutModeIsSavedAsPngInTheCutFolder() throws Exception {
		StickerActivity activity = openForCut();
		trace(activity.stickerView, 1 / 8f);
		// The result dialog appears only once the trace is accepted as a cut.
		waitFor(() -> activity.isResultDialogShown);

		ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
		waitFor(activity::isFinishing);

		File[] cuts = new File(CutPasteConstants.CUT_DIR).listFiles();
		assertEquals(1, cuts.length);
		Bitmap cut = BitmapFactory.decodeFile(cuts[0].getPath());
		// The centre keeps the photo's blue, while pixel (1,1) is outside the diamond and must be
		// transparent.
		assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
		assertEquals(0, Color.alpha(cut.getPixel(1, 1)));
	}

	@Test
	public void theCutsEditButtonOpensThisEditorOnTheSavedCut() throws Exception {
		StickerActivity activity = openForCut();
		trace(activity.stickerView, 1 / 8f);
		waitFor(() -> activity.isResultDialogShown);

		ShadowDialog.getLatestDialog().findViewById(R.id.button_adavanced).performClick();
		waitFor(activity::isFinishing);

		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen must get the path of the one file saved in the cut folder.
		assertEquals(new File(CutPasteConstants.CUT_DIR).listFiles()[0].getPath(), edit.getStringExtra("editimagepath"));
	}

	@Test
	public void aCutThatCannotBeWrittenIsReportedAsFailed() throws Exception {
		// Each button is tried on a fresh activity and trace.
		for (int button : new int[] { R.id.button_done, R.id.button_adavanced }) {
			StickerActivity activity = openForCut();
			trace(activity.stickerView, 1 / 8f);
			waitFor(() -> activity.isResultDialogShown);
			// A file stands where the cut folder should be, so the cut cannot be written.
			File cutDir = new File(CutPasteConstants.CUT_DIR);
			// The cut folder is still empty here, so delete succeeds. The parent is created so
			// createNewFile can put a plain file in its place.
			cutDir.delete();
			cutDir.getParentFile().mkdirs();
			assertTrue(cutDir.createNewFile());
			try {
				ShadowDialog.getLatestDialog().findViewById(button).performClick();
				waitFor(activity::isFinishing);
				assertEquals(activity.getString(R.string.text_saving_failed), ShadowToast.getTextOfLatestToast());
				// On failure no follow-on screen may be started.
				assertEquals(null, shadowOf(activity).getNextStartedActivity());
			} finally {
				// Removing the blocking file lets the next pass and later tests create the folder
				// again.
				cutDir.delete();
			}
		}
	}

	@Test
	public void aTapWithoutATraceIsRefusedAsTooSmall() throws Exception {
		StickerActivity activity = openForCut();
		// Size 0 puts all five points on the centre, so the trace has no area.
		trace(activity.stickerView, 0);
		String tooSmall = activity.getString(R.string.text_too_small_area_to_cut);
		waitFor(() -> tooSmall.equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(activity.isResultDialogShown);
		assertEquals(0, new File(CutPasteConstants.CUT_DIR).list().length);
	}

	@Test
	public void editorErasesAndFlipsTheCutOut() throws Exception {
		// A 100x100 cut-out, red on the left half and blue on the right.
		Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cutOut.eraseColor(Color.RED);
		for (int x = 50; x < 100; x++)
			for (int y = 0; y < 100; y++)
				cutOut.setPixel(x, y, Color.BLUE);
		// The holder is static, so it is reset first; otherwise the wait below could pass on a
		// flip from an earlier test.
		BitmapHolder.flippedBitmap = null;
		String path = writePng(new File(CutPasteConstants.CUT_DIR, "1700000000001.png"), cutOut);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		intent.putExtra("editimagepath", path);
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		waitFor(() -> CutPasteConstants.sourceBitmap != null);
		int cx = activity.eraseView.getWidth() / 2, cy = activity.eraseView.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A 6 px stroke through the view centre, which must turn the centre pixel transparent.
		activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 3, cy, 0));
		activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, cx + 3, cy, 0));
		activity.eraseView.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, cx + 3, cy, 0));
		assertEquals(0, Color.alpha(activity.eraseView.getErasedBitmap().getPixel(cx, cy)));

		activity.findViewById(R.id.textView_effect).performClick();
		// The flip button is found by using the drawable id as its view id.
		activity.findViewById(R.drawable.effect_fliphorizontal_normal).performClick();
		waitFor(() -> BitmapHolder.flippedBitmap != null);
		// The point 30 px left of centre was red before the flip and is blue after it.
		assertEquals(Color.BLUE, activity.eraseView.getErasedBitmap().getPixel(cx - 30, cy));

		activity.findViewById(R.id.imageButtonIcDone).performClick();
		waitFor(activity::isFinishing);
		Bitmap saved = BitmapFactory.decodeFile(path);
		int w = saved.getWidth(), h = saved.getHeight();
		// The saved file keeps its 100 px width. After the flip, blue is on the left and red on
		// the right, and the erased centre stays transparent.
		assertEquals(100, w);
		assertEquals(Color.BLUE, saved.getPixel(w / 4, h / 2));
		assertEquals(Color.RED, saved.getPixel(w * 3 / 4, h / 2));
		assertEquals(0, Color.alpha(saved.getPixel(w / 2, h / 2)));
	}

	@Test
	public void anEditThatCannotBeWrittenIsReportedAndReturnsNoPath() throws Exception {
		Bitmap cutOut = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		cutOut.eraseColor(Color.RED);
		String path = writePng(new File(CutPasteConstants.CUT_DIR, "1700000000002.png"), cutOut);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		// "result return" makes the editor answer its caller with a result code.
		intent.putExtra("editimagepath", path).putExtra("result return", true);
		// sourceBitmap is static, so it is reset to make the wait below see this editor's own
		// load.
		CutPasteConstants.sourceBitmap = null;
		EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		waitFor(() -> CutPasteConstants.sourceBitmap != null);
		// A file stands where the cut folder should be, so the edit cannot be written.
		File cutDir = new File(CutPasteConstants.CUT_DIR);
		// The file is deleted first so the folder is empty and can itself be deleted.
		new File(path).delete();
		cutDir.delete();
		assertTrue(cutDir.createNewFile());
		try {
			activity.findViewById(R.id.imageButtonIcDone).performClick();
			waitFor(activity::isFinishing);
			assertEquals(activity.getString(R.string.msg_unable_to_save), ShadowToast.getTextOfLatestToast());
			// A failed save answers the caller with RESULT_CANCELED, with no path.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		} finally {
			cutDir.delete();
		}
	}

	@Test
	public void imageListShowsASavedPictureAndOpensIt() throws Exception {
		String folder = Environment.getExternalStorageDirectory() + "/PalacePhotoFrames/Paste/";
		writePng(new File(folder, "paste_20240305143000.png"), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		ImageListActivity activity = Robolectric.buildActivity(ImageListActivity.class).setup().get();
		waitFor(() -> activity.gridView.getAdapter() != null);

		assertEquals(1, activity.gridView.getAdapter().getCount());
		// The grid title is a formatted text, not the raw file name.
		assertEquals("Mar 05 02:30 PM", ((ImageItem) activity.gridView.getAdapter().getItem(0)).getTitle());
		activity.gridView.performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), open.getComponent().getClassName());
		assertEquals(folder + "paste_20240305143000.png", open.getStringExtra("imgPath"));

		// a reload refilling the list does not change what a tap on the shown grid opens
		writePng(new File(folder, "paste_20240306143000.png"), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Dated one minute ahead, the new file is the newest in the folder.
		new File(folder, "paste_20240306143000.png").setLastModified(System.currentTimeMillis() + 60000);
		// Rereads the folder, so position 0 of the refilled list may now be the newer file.
		activity.loadImages();
		activity.gridView.performItemClick(null, 0, 0);
		assertEquals(folder + "paste_20240305143000.png", shadowOf(activity).getNextStartedActivity().getStringExtra("imgPath"));
	}
}
