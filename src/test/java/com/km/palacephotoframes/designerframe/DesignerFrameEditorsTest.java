/*
 * Exercises the designer frame editors end to end under Robolectric: opening a frame from
 * FrameSelectionForDesignerFrame, filling a slot with a photo returned from the gallery picker,
 * removing it, saving, and drawing an added sticker. open() pages the frame list to an index and
 * checks the started intent: frames 0 to 2 go to the landscape editor, the rest to the portrait
 * one, with the frame's slot count as an extra. It then starts that editor and waits for its
 * bitmap. Slot positions come from FrameLayouts in frame coordinates and are mapped onto the
 * screen with the view's mapRect; tests compare them with the slot buttons and placed photos.
 * Saves are observed through "Taj" JPEGs in DCIM/Camera and the inserts MediaStoreRecorder
 * captures.
 */
package com.km.palacephotoframes.designerframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.MediaStoreRecorder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.DrawViewForDesignerFrame;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerFrameEditorsTest {

	/**
	 * Opaque red in ARGB; saved JPEG pixels are compared against it per channel.
	 */
	private static final int RED = 0xffe53935;

	/**
	 * Polls up to 500 times, each time sleeping 10 ms and then running queued main-looper tasks so
	 * background work posted to the main thread is applied. After about five seconds the final
	 * assert fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static DrawViewForDesignerFrame drawView(Activity activity) {
		return (DrawViewForDesignerFrame) activity.findViewById(R.id.drawViewForDesigner);
	}

	/** Opens a frame with the intent FrameSelectionForDesignerFrame.openSelectedFrame builds, and draws it once. */
	/** Opens the frame as a user does: from the designer frame list, stepping to its page and tapping it. */
	private static Activity open(int frameIndex) throws InterruptedException {
		FrameSelectionForDesignerFrame list = Robolectric.buildActivity(FrameSelectionForDesignerFrame.class).setup().get();
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Each onNext(null) advances the pager one page until it reaches frameIndex.
		while (pager.getCurrentItem() != frameIndex)
			list.onNext(null);
		// Tapping the pager opens the frame on the current page; Robolectric records the started
		// intent instead of launching it.
		pager.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals((frameIndex <= 2 ? ActivityDesignerFrameLandscape.class : ActivityDesignerFramePortrait.class).getName(),
				intent.getComponent().getClassName());
		// The extra carries one photo per slot of the frame's background.
		assertEquals(FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[frameIndex]).length,
				intent.getIntExtra("fnumberofPhotoSelection", 0));
		Activity activity = frameIndex <= 2
				? Robolectric.buildActivity(ActivityDesignerFrameLandscape.class, intent).setup().get()
				: Robolectric.buildActivity(ActivityDesignerFramePortrait.class, intent).setup().get();
		DrawViewForDesignerFrame view = drawView(activity);
		// Waits for the frame bitmap, then draws the view once into a throwaway bitmap of its own
		// size before the tests inspect it.
		await(() -> view.getBitmap() != null);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return activity;
	}

	/** The slot's rectangle on the screen. */
	private static RectF slotRect(DrawViewForDesignerFrame view, int frameIndex, int slot) {
		// r holds a slot's centre x, centre y, width and height in frame coordinates. For r =
		// {100, 50, 40, 20} the rectangle is (80, 40, 120, 60) before mapRect moves it onto the
		// screen.
		float[] r = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[frameIndex])[slot];
		return view.mapRect(new RectF(r[0] - r[2] / 2, r[1] - r[3] / 2, r[0] + r[2] / 2, r[1] + r[3] / 2));
	}

	/** Taps the slot's button, and the picker hands back a red photo the test wrote in DCIM/Camera. */
	private static void fillSlot(Activity activity, int slot) throws Exception {
		// Each call rewrites the same file, and writePng returns its path for the picker result.
		String photo = TestPhotos.writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Camera/red.png"), RED, 90, 90);

		DrawViewForDesignerFrame view = drawView(activity);
		// The count is taken before the tap, so the await waits for one more image rather than for
		// any image.
		int photos = view.getImages().size();
		RectF button = view.slots.get(slot).bounds;
		// Only a DOWN at the button's centre is sent; that alone must start the picker.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GalleryTabActivity.class.getName(), picker.intent.getComponent().getClassName());
		// Delivers the picker's answer with the photo path in the "path" extra, as
		// GalleryTabActivity would.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo));
		await(() -> view.getImages().size() > photos);
	}

	private static void clickSave(Activity activity) {
		// Resetting first keeps an earlier toast from being mistaken for this click's toast.
		ShadowToast.reset();
		activity.findViewById(R.id.imgViewSave).performClick();
	}

	/**
	 * Returns the "Taj…jpg" files in DCIM/Camera sorted by name, or an empty array when the folder
	 * is absent. It also asserts that no "Taj" file landed in Pictures, so a save to the wrong
	 * folder fails every test that calls it.
	 */
	private static File[] savedPictures() {
		File[] camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
				.listFiles((dir, name) -> name.startsWith("Taj") && name.endsWith(".jpg"));
		File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.listFiles((dir, name) -> name.startsWith("Taj"));
		assertTrue(pictures == null || pictures.length == 0);
		if (camera == null)
			return new File[0];
		Arrays.sort(camera);
		return camera;
	}

	@Test
	public void opensALandscapeAndAPortraitFrameWithAButtonPerSlot() throws Exception {
		// Frame 0 must have a wider-than-tall background and frame 4 a taller one.
		for (int frame : new int[]{0, 4}) {
			DrawViewForDesignerFrame view = drawView(open(frame));
			assertEquals(frame == 0, view.getBitmap().getWidth() > view.getBitmap().getHeight());
			int slots = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[frame]).length;
			assertEquals(slots, view.slots.size());
			for (int i = 0; i < slots; i++) {
				assertFalse(view.slots.get(i).hidden);
				RectF slot = slotRect(view, frame, i);
				// A delta of 1 px absorbs rounding between the mapped rectangle and the button
				// bounds.
				assertEquals(slot.centerX(), view.slots.get(i).bounds.centerX(), 1);
				assertEquals(slot.centerY(), view.slots.get(i).bounds.centerY(), 1);
			}
		}
	}

	@Test
	public void aPickedPhotoFillsTheTappedSlotAndHidesItsButton() throws Exception {
		// Frames 1 (landscape) and 4 (portrait) have two slots; the second is tapped.
		for (int frame : new int[]{1, 4}) {
			Activity activity = open(frame);
			fillSlot(activity, 1);
			DrawViewForDesignerFrame view = drawView(activity);
			TextOverImageSticker photo = (TextOverImageSticker) view.getImages().get(0);
			RectF slot = slotRect(view, frame, 1);
			assertEquals(slot.centerX(), photo.getCenterX(), 1);
			assertEquals(slot.centerY(), photo.getCenterY(), 1);
			// Only the filled slot's button is hidden; slot 0 keeps its button.
			assertTrue(view.slots.get(1).hidden);
			assertFalse(view.slots.get(0).hidden);
		}
	}

	@Test
	public void removingAPhotoBringsItsButtonBack() throws Exception {
		for (int frame : new int[]{0, 3}) {
			Activity activity = open(frame);
			fillSlot(activity, 0);
			DrawViewForDesignerFrame view = drawView(activity);
			RectF slot = slotRect(view, frame, 0);
			// A DOWN and an UP 50 ms later at the same point count as a tap on the photo, which
			// opens a list dialog. The test takes its first item as removal.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY(), 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, slot.centerX(), slot.centerY(), 0));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertTrue(view.getImages().isEmpty());
			assertFalse(view.slots.get(0).hidden);
		}
	}

	@Test
	public void savingAFilledFrameWritesAJpegWithThePhotoInTheFullestDcimFolder() throws Exception {
		for (int frame : new int[]{0, 3}) {
			Activity activity = open(frame);
			fillSlot(activity, 0);
			// The count before saving is the index at which the new file is read from the sorted
			// list.
			int saved = savedPictures().length;
			// From here on, the ContentValues of each MediaStore insert are recorded into this
			// list.
			List<ContentValues> inserts = MediaStoreRecorder.install();
			clickSave(activity);
			await(() -> activity.getString(R.string.text_frame_saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(saved + 1, savedPictures().length);

			Bitmap jpeg = BitmapFactory.decodeFile(savedPictures()[saved].getPath());
			int[] size = FrameLayouts.frameSizes[frame];
			float[] r = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[frame])[0];
			// Scales the first slot's centre from frame size to JPEG size. For an 800x600 frame
			// with the centre at x = 200 and a 1600-wide JPEG, x = 1600 * 200 / 800 = 400.
			int pixel = jpeg.getPixel((int) (jpeg.getWidth() * r[0] / size[0]), (int) (jpeg.getHeight() * r[1] / size[1]));
			// JPEG compression shifts colours, so each channel may be off by up to 12.
			assertEquals(Color.red(RED), Color.red(pixel), 12);
			assertEquals(Color.green(RED), Color.green(pixel), 12);
			assertEquals(Color.blue(RED), Color.blue(pixel), 12);
			// The first recorded insert must carry the saved file's path in its DATA column.
			assertEquals(savedPictures()[saved].getPath(), inserts.get(0).getAsString(MediaStore.MediaColumns.DATA));
		}
	}

	@Test
	public void savingWithASlotEmptyShowsTheToastAndWritesNothing() throws Exception {
		for (int frame : new int[]{1, 4}) {
			Activity activity = open(frame);
			fillSlot(activity, 0);
			clickSave(activity);
			// Nothing signals completion here, so a sleep and one idle give any save work a chance
			// to run before checking that no file appeared.
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
			assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
			assertEquals(0, savedPictures().length);
		}
	}

	@Test
	public void aStickerAddedToTheViewIsDrawn() throws Exception {
		DrawViewForDesignerFrame view = drawView(open(0));
		Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.MAGENTA);
		StickerItem sticker = new StickerItem(square, view.getResources());
		// placeAt takes the top-left corner; subtracting half of 40 centres the square on the
		// view's centre, where the pixel is read.
		sticker.placeAt(view.getResources(), new int[] { view.getWidth() / 2 - 20, view.getHeight() / 2 - 20 });
		view.addImage(sticker);
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		assertEquals(Color.MAGENTA, shot.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}
}
