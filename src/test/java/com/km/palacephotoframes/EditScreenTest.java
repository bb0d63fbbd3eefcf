/*
 * Exercises the portrait editor on a tall screen with native graphics. The tests open a frame and
 * add photos through the gallery, sticker and text pickers. They then check drawn pixels, saved
 * JPEG content, the media store insert and toasts. open installs MediaStoreRecorder, keeps its
 * insert list in inserted, and uses EditorDriver.waitUntil to wait until the frame bitmap exists.
 * addPhoto taps a slot's overlay and answers the gallery request. One test sets the static
 * EditScreen.currentFrame, which a static method reads, and clears it again afterwards.
 */
package com.km.palacephotoframes;

import static com.km.palacephotoframes.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.palacephotoframes.frames.Circle;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.DrawView;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The qualifiers give a 480x900dp portrait screen, and native graphics mode makes capture return
 * real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h900dp")
public class EditScreenTest {

	private EditScreen editor;
	private DrawView view;
	/**
	 * The ContentValues each media store insert received, in order, filled by the recorder that
	 * open installs.
	 */
	private List<ContentValues> inserted;

	/** As FrameSelectionScreen opens a portrait frame; returns when the frame is drawn. */
	private void open(int frameIndex, boolean collage) throws Exception {
		inserted = MediaStoreRecorder.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditScreen.class);
		intent.putExtra("frameindex", frameIndex);
		intent.putExtra("isCollage", collage);
		editor = Robolectric.buildActivity(EditScreen.class, intent).setup().get();
		view = editor.drawView;
		waitUntil(() -> view.getBitmap() != null);
		capture(view);
	}

	/** Taps the add-photo button of a slot and picks the photo. */
	private void addPhoto(int slot, String path) throws Exception {
		// A tap at the centre of a slot's overlay is what starts the gallery request that answer
		// expects next.
		tap(view, view.overlays.get(slot).bounds);
		// Counted before answering because the picked photo is added after a background load; the
		// wait ends when the count grows.
		int before = view.getImages().size();
		answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", path));
		waitUntil(() -> view.getImages().size() > before);
	}

	@Test
	public void portraitFramePhotoIsShownInItsSlotAndSavedAsJpeg() throws Exception {
		open(4, false);
		addPhoto(0, writePhoto("blue", Color.BLUE, 300, 300));

		RectF slot = view.overlays.get(0).bounds;
		Bitmap shown = capture(view);
		// The pixel at the slot's centre must be the picked blue photo.
		assertEquals(Color.BLUE, shown.getPixel((int) slot.centerX(), (int) slot.centerY()));

		editor.findViewById(R.id.tv_save).performClick();
		waitUntil(() -> !savedJpegs().isEmpty() && ShadowToast.getLatestToast() != null);
		List<File> saved = savedJpegs();
		assertEquals(1, saved.size());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.get(0).getPath());
		assertTrue(countNear(jpeg, Color.BLUE) > 1000);
		// Besides the photo, a large area of this second colour must also be present in the saved
		// image.
		assertTrue(countNear(jpeg, Color.rgb(0, 105, 92)) > 1000);
		assertEquals(editor.getString(R.string.text_frame_saved_successfully), ShadowToast.getTextOfLatestToast());
		// The first media store insert carries the saved file's path in DATA, the column
		// MediaStoreRecorder accepts.
		assertEquals(saved.get(0).getPath(), inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void onTheSmallDefaultScreenTheShrunkFramesPhotoFillsItsOpening() throws Exception {
		open(4, false);
		addPhoto(0, writePhoto("blue", Color.BLUE, 300, 300));
		// the slot's circle in frame units, mapped onto the view as onDraw maps the frame
		int[] circle = FrameLayouts.sceneParams[4];
		float scale = view.clipRect.width() / (float) FrameLayouts.imageSizes[4][0];
		int x = (int) (view.clipRect.left + circle[0] * scale), y = (int) (view.clipRect.top + circle[1] * scale);
		int r = (int) (circle[2] * scale);
		Bitmap shown = capture(view);
		assertEquals(Color.BLUE, shown.getPixel(x, y));
		// Points at 80% of the radius left, right and below the centre must be blue, and a point
		// at 120% below must not be. So the photo fills the opening and is cut off at its edge.
		assertEquals(Color.BLUE, shown.getPixel(x - r * 8 / 10, y));
		assertEquals(Color.BLUE, shown.getPixel(x + r * 8 / 10, y));
		assertEquals(Color.BLUE, shown.getPixel(x, y + r * 8 / 10));
		assertTrue(shown.getPixel(x, y + r * 12 / 10) != Color.BLUE);
	}

	@Test
	public void savingWithNoPhotoShowsTheHintAndWritesNothing() throws Exception {
		open(4, false);
		editor.findViewById(R.id.tv_save).performClick();
		// Runs what the click posted to the main looper so the toast has been shown before it is
		// read.
		shadowOf(getMainLooper()).idle();
		assertEquals(editor.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
		assertTrue(savedJpegs().isEmpty());
	}

	@Test
	public void stickerAndTextFromTheirPickersAreAddedToThePicture() throws Exception {
		open(4, false);
		View stickers = editor.findViewById(R.id.tv_addStickers);
		// A single ACTION_DOWN on the sticker button is enough for the sticker picker to be
		// started, as answer then checks.
		stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("drawable://" + R.drawable.pickers_sticker_circle_green);
		answer(editor, StickerCategoryActivity.class, new Intent().putStringArrayListExtra("StickerpathList", picked));

		editor.findViewById(R.id.tv_addtext).performClick();
		// The text screen answers with the path of a 120x40 red PNG under textimgurl.
		answer(editor, TextArtLibActivity.class, new Intent().putExtra("textimgurl", writePhoto("text", Color.RED, 120, 40)));

		assertEquals(2, view.getImages().size());
		// Both the sticker and the text image are added as StickerItem objects, in the order they
		// were picked.
		assertTrue(view.getImages().get(0) instanceof StickerItem && view.getImages().get(1) instanceof StickerItem);
		// At least 120*40 = 4800 red pixels means the text image is drawn covering at least its
		// own area.
		assertTrue(countNear(capture(view), Color.RED) >= 120 * 40);
	}

	@Test
	public void oneTapOnTheStickerButtonOpensThePickerOnce() throws Exception {
		open(4, false);
		assertOneTapStartsOneStickerPicker(editor, editor.findViewById(R.id.tv_addStickers));
	}

	@Test
	public void aCollageResultAddsItsPhotosOnTheUiThreadUnderADialogAndACancelledOneNothing() throws Exception {
		open(4, false);
		// A cancelled result with null data must add nothing and must not fail; the check below
		// sees only the later photo.
		editor.onActivityResult(0, Activity.RESULT_CANCELED, null);
		ArrayList<String> list = new ArrayList<String>();
		list.add(writePhoto("collage", Color.BLUE, 100, 100));
		editor.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("list", list));
		// The dialog is up right after the result, while the photo still loads in the background.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Waiting for a task queued after the load ensures the background part has finished.
		CountDownLatch loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		assertTrue(loaded.await(30, TimeUnit.SECONDS));
		// Still empty because the photo is added on the UI thread, and the main looper has not run
		// yet.
		assertEquals(0, view.getImages().size());
		shadowOf(getMainLooper()).idle();
		// After the looper runs, the photo has been added and the dialog closed.
		assertEquals(1, view.getImages().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFrameWithThreePhotoRectsGivesThreeSlotPositions() {
		FrameItem frame = new FrameItem();
		List<Rect> rects = new ArrayList<Rect>();
		List<Circle> circles = new ArrayList<Circle>();
		for (int i = 0; i < 3; i++) {
			// Three 80x80 rects start at x 0, 100 and 200, with circles centred at x 40, 140 and
			// 240.
			rects.add(new Rect(100 * i, 0, 100 * i + 80, 80));
			Circle circle = new Circle();
			circle.setCenterX(100 * i + 40);
			circle.setCenterY(40);
			circles.add(circle);
		}
		frame.setRects(rects);
		frame.setCircles(circles);
		// getFrameCoordinates reads the static currentFrame, so it is set just for this call and
		// cleared straight after, where other tests cannot see it.
		EditScreen.currentFrame = frame;
		float[][] points = EditScreen.getFrameCoordinates();
		EditScreen.currentFrame = null;
		assertEquals(3, points.length);
		// 240 is both the third circle's centre x and the third rect's centre x, 100*2+40.
		assertEquals(240f, points[2][0], 0f);
	}

	@Test
	public void aPhotoTappedOutsideTheOnlySlotIsDeleted() throws Exception {
		open(4, false);
		// A wide 600x100 photo in the one slot.
		addPhoto(0, writePhoto("wide", Color.BLUE, 600, 100));
		Object photo = view.getImages().get(0);
		RectF slot = view.overlays.get(0).bounds;
		RectF outside = new RectF(slot);
		// Moving the slot's rect one slot width to the right gives a tap point outside the slot.
		outside.offset(slot.width(), 0);
		tap(view, outside);

		// The tap shows a list dialog, and its first item removes the photo from the images.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertFalse(view.getImages().contains(photo));
	}

	@Test
	public void everyBrushTheDrawPanelOffersDrawsEachStrokeOnThePicture() throws Exception {
		open(4, false);
		assertEquals(18, DrawPanelDriver.drawTwoStrokesWithEachBrush(editor, R.id.tv_drawonimage, view));
	}
}
