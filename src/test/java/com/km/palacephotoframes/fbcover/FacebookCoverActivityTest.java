/*
 * Tests FacebookCoverActivity in landscape with native graphics: its opening texture, choosing a
 * frame in FrameSelectionScreen_Fb, adding photos, stickers and text art, removing an item,
 * saving, the draw tool, back handling and the frame screen's own behaviour. setUp installs
 * MediaStoreRecorder before building and showing the activity, so every MediaStore insert is
 * captured. Pickers are never run: startedFor clicks a button and checks which screen Robolectric
 * recorded, and the test feeds a result intent back. Output is read by drawing coverView into a
 * bitmap and classifying pixels as red or blue with loose thresholds.
 */
package com.km.palacephotoframes.fbcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.DrawPanelDriver;
import com.km.palacephotoframes.MediaStoreRecorder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The cover is a wide strip, so the screen is landscape (470 x 320). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class FacebookCoverActivityTest {

	private FacebookCoverActivity activity;
	/**
	 * Public Pictures directory where the cover's JPEGs are expected.
	 */
	private File pictures;
	/**
	 * Filled by MediaStoreRecorder with each insert made after setUp.
	 */
	private List<ContentValues> inserted;

	/**
	 * Idles the main looper before each sleep, for up to 500 steps of 20 ms, and fails with "timed
	 * out". After success it idles once more so tasks posted by the last step also run. It is
	 * package-private and static so other tests can reuse it.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a solid PNG of the given colour and size into the app's cache folder and returns its
	 * path.
	 */
	private String writePng(String name, int w, int h, int color) throws Exception {
		return TestPhotos.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), color, w, h);
	}

	/**
	 * Clicks the view, takes the intent recorded by startActivityForResult and asserts its target
	 * class. It returns the intent so the test can answer through receiveResult.
	 */
	private Intent startedFor(int viewId, Class<?> screen) {
		activity.findViewById(viewId).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Bitmap drawCover() {
		ViewFacebookCover cover = activity.coverView;
		Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
		cover.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A wide red photo and a tall blue one, picked in the gallery; both end up on the cover. */
	private void addTwoPhotos() throws Exception {
		Intent pick = startedFor(R.id.imageViewOpenImage, GalleryMultiSelectionActivity.class);
		// The gallery is asked to allow at most 10 photos.
		assertEquals(10, pick.getIntExtra(GalleryExtras.MAX_SELECTION, 0));
		ArrayList<String> paths = new ArrayList<String>();
		// A wide red 400x40 photo and a tall blue 40x160 one, so pixel checks can tell them apart
		// by place and colour.
		paths.add(writePng("red.png", 400, 40, Color.RED));
		paths.add(writePng("blue.png", 40, 160, Color.BLUE));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", paths));
		// Picked photos are added asynchronously.
		waitFor(() -> activity.coverView.getImages().size() == 2);
	}

	/**
	 * Requires over 200 on the photo's own channel and under 60 on the others, so blended or
	 * tinted edges do not count.
	 */
	private static boolean isRed(int c) {
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	private static boolean isBlue(int c) {
		return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
	}

	private File[] savedFiles() {
		// listFiles returns null when the folder does not exist.
		File[] files = pictures.listFiles((d, name) -> name.endsWith(".jpg"));
		return files == null ? new File[0] : files;
	}

	@Before
	public void setUp() {
		// Installed before the activity is built, so no insert escapes the list.
		inserted = MediaStoreRecorder.install();
		pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		activity = Robolectric.buildActivity(FacebookCoverActivity.class).setup().visible().get();
		// Runs main-looper tasks queued during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnThePalaceTextureFittedToTheCoverShape() {
		ViewFacebookCover cover = activity.coverView;
		assertNotNull(cover.getTexture());
		// The view's aspect must match 851:315, about 2.70, within 0.02.
		assertEquals(851f / 315f, cover.getWidth() / (float) cover.getHeight(), 0.02f);
		Bitmap frame = BitmapUtils.decodeSampled(activity, R.drawable.palaceframe3);
		// The centre pixel of palaceframe3 must appear at the cover's centre.
		assertEquals(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2),
				drawCover().getPixel(cover.getWidth() / 2, cover.getHeight() / 2));
	}

	@Test
	public void backgroundChosenInFrameSelectionBecomesTheTexture() {
		Intent open = startedFor(R.id.imageViewTexture, FrameSelectionScreen_Fb.class);
		FrameSelectionScreen_Fb screen = Robolectric.buildActivity(FrameSelectionScreen_Fb.class, open).setup().get();
		// Switches without animation, so the click acts on page 2 at once.
		screen.viewPager.setCurrentItem(2, false);
		screen.viewPager.performClick();
		assertTrue(screen.isFinishing());
		Intent result = shadowOf(screen).getResultIntent();
		// The screen finishes and returns the chosen page under "frameindex".
		assertEquals(2, result.getIntExtra("frameindex", -1));

		// Passes the screen's own result code and intent back. The texture must then equal page
		// 2's frame decoded the same way; sameAs compares them pixel by pixel.
		shadowOf(activity).receiveResult(open, shadowOf(screen).getResultCode(), result);
		Bitmap frame = BitmapUtils.decodeSampled(activity, FrameConfig.getFrameResId(FrameLayouts.fileUris[2]));
		assertTrue(frame.sameAs(activity.coverView.getTexture()));
	}

	@Test
	public void twoPickedPhotosAreDrawnOnTheCover() throws Exception {
		addTwoPhotos();
		Bitmap drawn = drawCover();
		int cx = drawn.getWidth() / 2, cy = drawn.getHeight() / 2;
		// On the centre row, 150 px left falls on the wide red photo; 60 px above centre falls on
		// the tall blue photo.
		assertTrue(isRed(drawn.getPixel(cx - 150, cy)));
		assertTrue(isBlue(drawn.getPixel(cx, cy - 60)));
	}

	@Test
	public void stickerAndTextArtAreAdded() throws Exception {
		Intent stickers = startedFor(R.id.imageViewSticker, StickerCategoryActivity.class);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("drawable://" + R.drawable.pickers_sticker_circle_green);
		shadowOf(activity).receiveResult(stickers, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", picked));
		waitFor(() -> activity.coverView.getImages().size() == 1);
		Bitmap withSticker = drawCover();
		int g = withSticker.getPixel(withSticker.getWidth() / 2, withSticker.getHeight() / 2);
		assertTrue(Color.green(g) > 100 && Color.red(g) < 100 && Color.blue(g) < 100);

		Intent text = startedFor(R.id.imageViewAddText, TextArtLibActivity.class);
		shadowOf(activity).receiveResult(text, Activity.RESULT_OK,
				new Intent().putExtra("textimgurl", writePng("text.png", 60, 20, Color.YELLOW)));

		assertEquals(2, activity.coverView.getImages().size());
		assertTrue(activity.coverView.getImages().get(0) instanceof StickerItem);
		// The text art is also a StickerItem and lies on top, so the centre reads yellow: high red
		// and green, low blue.
		assertTrue(activity.coverView.getImages().get(1) instanceof StickerItem);
		Bitmap drawn = drawCover();
		int c = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
		assertTrue(Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60);
	}

	@Test
	public void tappingAPhotoAndSayingYesRemovesIt() throws Exception {
		addTwoPhotos();
		// Index 1 is the blue photo, added second; the tap 60 px above centre lands on it.
		Object top = activity.coverView.getImages().get(1);
		float x = activity.coverView.getWidth() / 2f, y = activity.coverView.getHeight() / 2f - 60;
		activity.coverView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.coverView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The tap opens a confirm dialog, and its yes button removes the tapped item.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonDialogYes).performClick();

		assertEquals(1, activity.coverView.getImages().size());
		// What remains is the red photo, held as a TextOverImageSticker.
		assertTrue(activity.coverView.getImages().get(0) instanceof TextOverImageSticker);
		assertTrue(activity.coverView.getImages().get(0) != top);
	}

	@Test
	public void savingWritesAn851x315JpegOfTheCover() throws Exception {
		addTwoPhotos();
		int before = savedFiles().length;
		activity.findViewById(R.id.imageViewSave).performClick();
		// The save runs in the background; both the new file and the toast mark its end.
		waitFor(() -> savedFiles().length > before && ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.text_frame_saved_successfully), ShadowToast.getTextOfLatestToast());

		// Takes the file with the latest lastModified, since JPEGs from earlier tests may remain
		// in Pictures.
		File newest = savedFiles()[0];
		for (File f : savedFiles())
			if (f.lastModified() >= newest.lastModified())
				newest = f;
		Bitmap saved = BitmapFactory.decodeFile(newest.getPath());
		assertEquals(851, saved.getWidth());
		assertEquals(315, saved.getHeight());
		// In the 851x315 output, red is read 250 px left of centre and blue 100 px above centre.
		assertTrue(isRed(saved.getPixel(851 / 2 - 250, 315 / 2)));
		assertTrue(isBlue(saved.getPixel(851 / 2, 315 / 2 - 100)));
		// The recorded insert's DATA column must hold the newest file's path.
		assertEquals(newest.getPath(), inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void savingAnEmptyCoverOnlyAsksForItems() {
		// With nothing on the cover, a save only shows a toast: no file is written and nothing is
		// inserted.
		int before = savedFiles().length;
		activity.findViewById(R.id.imageViewSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
		assertEquals(before, savedFiles().length);
		assertTrue(inserted.isEmpty());
	}

	@Test
	public void drawToolOpensOnePanelAndEachBrushItOffersDrawsEachStroke() {
		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		ViewGroup panel = (ViewGroup) activity.findViewById(R.id.colorRelative);
		// The first click puts exactly one child in colorRelative, and the second click empties
		// it.
		assertEquals(1, panel.getChildCount());
		activity.findViewById(R.id.imageViewDrawFreehand).performClick();
		assertEquals(0, panel.getChildCount());
		assertTrue(activity.coverView.getParent() != null);
		// The driver works the panel through the same button and draws on coverView; the test
		// expects it to return 18.
		assertEquals(18, DrawPanelDriver.drawTwoStrokesWithEachBrush(activity, R.id.imageViewDrawFreehand, activity.coverView));
	}

	@Test
	public void backHidesTheToolBarFirstThenClearsTheTempFolderAndLeaves() throws Exception {
		addTwoPhotos();
		// A subfolder inside tempPath shows whether leaving deletes the folder together with its
		// contents.
		File temp = new File(AppPaths.tempPath, "part");
		temp.mkdirs();
		// With the tool dialog shown, the first back only hides the bottom bar and keeps the temp
		// folder.
		activity.findViewById(R.id.imageViewShowToolSDialog).performClick();
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutBottomBar).getVisibility());
		assertTrue(!activity.isFinishing() && temp.exists());
		activity.onBackPressed();
		assertTrue(activity.isFinishing() && !new File(AppPaths.tempPath).exists());
	}

	/** Waits until the cover's background task is done, without running the main thread. */
	private static void awaitBackgroundTask() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so countDown runs only after every
		// task queued earlier has finished. The main looper is not idled, so anything those tasks
		// posted back is still pending; the wait gives up after 10 s.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void pickedStickersAndPhotosReachTheCoverOnTheMainThread() throws Exception {
		Intent stickers = startedFor(R.id.imageViewSticker, StickerCategoryActivity.class);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("drawable://" + R.drawable.pickers_sticker_circle_green);
		shadowOf(activity).receiveResult(stickers, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", picked));
		awaitBackgroundTask();
		// The background work is done, but the item reaches the cover only when the main thread
		// runs the posted step.
		assertEquals(0, activity.coverView.getImages().size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.coverView.getImages().size());

		Intent pick = startedFor(R.id.imageViewOpenImage, GalleryMultiSelectionActivity.class);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(writePng("red.png", 400, 40, Color.RED));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", paths));
		awaitBackgroundTask();
		assertEquals(1, activity.coverView.getImages().size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.coverView.getImages().size());
	}

	@Test
	public void theSelectedStickerIsPlacedAndNoItemIsCastToAnotherType() {
		ViewFacebookCover cover = activity.coverView;
		// A 20x20 square, so each centre sits 10 px right of and below the top-left corner.
		Bitmap square = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		StickerItem first = new StickerItem(square, activity.getResources());
		StickerItem selected = new StickerItem(square, activity.getResources());
		cover.addItem(first);
		cover.addItem(new TextOverImageSticker(square, activity.getResources()));
		cover.addItem(selected);
		// Corner (30, 40) puts the last-added item's centre at (40, 50). The first StickerItem
		// stays unpinned, and the TextOverImageSticker between the stickers must not make the call
		// throw.
		cover.placeSticker(activity, false, new int[] { 30, 40 });
		assertFalse(first.isPinned());
		assertEquals(40f, selected.getCenterX(), 0.01f);
		assertEquals(50f, selected.getCenterY(), 0.01f);

		// Updating the last item's bounds must leave the placed sticker's centre x at 40.
		cover.updateLastItemBounds(activity, new RectF(0, 0, 100, 100));
		assertEquals(40f, selected.getCenterX(), 0.01f);
	}

	@Test
	public void aRemoteFrameNotYetDownloadedNeedsTheNetwork() {
		Intent open = startedFor(R.id.imageViewTexture, FrameSelectionScreen_Fb.class);
		FrameSelectionScreen_Fb screen = Robolectric.buildActivity(FrameSelectionScreen_Fb.class, open).setup().get();
		// Page 2 now names a remote file that is not on the device, and the active network is
		// removed below.
		FrameLayouts.loadedUris.set(2, "http://example.com/frames/not-downloaded.png");
		try {
			shadowOf((ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			screen.viewPager.setCurrentItem(2, false);
			screen.viewPager.performClick();
			// Without a network the screen stays open and shows the check-internet toast.
			assertFalse(screen.isFinishing());
			assertEquals(screen.getString(R.string.text_check_internet_connection), ShadowToast.getTextOfLatestToast());
		} finally {
			// The frame list is shared by every screen; the next one refills it from the bundled frames.
			FrameLayouts.loadedUris.clear();
		}
	}

	@Test
	public void theBrowsedFrameStaysShownAfterTheScreenComesBack() {
		Intent open = startedFor(R.id.imageViewTexture, FrameSelectionScreen_Fb.class);
		ActivityController<FrameSelectionScreen_Fb> controller = Robolectric.buildActivity(FrameSelectionScreen_Fb.class, open).setup();
		controller.get().viewPager.setCurrentItem(3, false);
		// The page browsed to must survive a pause and resume.
		controller.pause().resume();
		assertEquals(3, controller.get().viewPager.getCurrentItem());
	}
}
