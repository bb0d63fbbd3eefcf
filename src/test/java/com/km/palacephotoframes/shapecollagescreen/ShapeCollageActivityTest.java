/*
 * Exercises the shape collage screen end to end under Robolectric with native graphics. It covers
 * opening from the frame selection pager, filling the shape with a photo from the gallery picker,
 * swapping shapes, and adding stickers and see-through text. It also covers confirming a photo's
 * removal, saving a square JPEG to the camera folder, changing the background, and loading a
 * searched photo with its licence. Loading runs off the main thread, so helpers poll with short
 * sleeps while idling the main looper, and some tests capture the AsyncTask executor to decide
 * when each load runs. Rendered captures are checked pixel by pixel against the parsed shape path
 * held in SvgPaths.
 */
package com.km.palacephotoframes.shapecollagescreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.DrawPanelDriver;
import com.km.palacephotoframes.MediaStoreRecorder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.frames.PinchZoomDetector;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.svg.SvgPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeCollageActivityTest {

	/** The user browses to a frame in the selection screen (opened as MainActivity does) and taps it. */
	private ShapeCollageActivity openFromSelection(int page) throws Exception {
		Intent main = new Intent(RuntimeEnvironment.getApplication(), FrameSelectionForShapeCollageScreen.class);
		main.putExtra("isShapeCollage", true);
		FrameSelectionForShapeCollageScreen selection = Robolectric.buildActivity(FrameSelectionForShapeCollageScreen.class, main).setup().get();
		ViewPager pager = (ViewPager) selection.findViewById(R.id.pager);
		// Passing false for smooth scroll makes the page current at once, so the pager's click
		// starts the collage screen for that page under "frameindex".
		pager.setCurrentItem(page, false);
		pager.performClick();
		Intent started = shadowOf(selection).getNextStartedActivity();
		assertEquals(page, started.getIntExtra("frameindex", -1));
		return waitForShape(Robolectric.buildActivity(ShapeCollageActivity.class, started).setup().get());
	}

	/**
	 * Polls up to 200 times, 20 ms apart (about four seconds). Each round idles the main looper so
	 * results posted by background loading run, and draws the view as a screen would. The loop
	 * ends once the view has stickers, and then exactly one must exist: the add-photo button the
	 * other helpers tap.
	 */
	private ShapeCollageActivity waitForShape(ShapeCollageActivity activity) throws Exception {
		ShapeCollageView view = view(activity);
		for (int i = 0; i < 200 && view.stickers.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
			capture(activity);
		}
		assertEquals(1, view.stickers.size());
		return activity;
	}

	private static ShapeCollageView view(Activity activity) {
		return (ShapeCollageView) activity.findViewById(R.id.shapeCollageView);
	}

	/**
	 * Draws the whole view into a fresh ARGB_8888 bitmap of its laid-out size, so pixel assertions
	 * see what the screen would show.
	 */
	private static Bitmap capture(Activity activity) {
		ShapeCollageView view = view(activity);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static String writePng(int color, int size) throws Exception {
		return TestPhotos.writePng(File.createTempFile("shape", ".png"), color, size, size);
	}

	/**
	 * Sends a single-pointer event at (x, y) with down time and event time both now. It is
	 * recycled after dispatch because MotionEvent instances come from a pool.
	 */
	private static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view(activity).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the add-photo button and hands back a blue photo from the picker as "path". */
	private static void addPhoto(ShapeCollageActivity activity) throws Exception {
		// Tapping the button's centre must start the gallery picker for a result. The 300 px blue
		// PNG's path then comes back as the result under "path".
		RectF button = view(activity).stickers.get(0).bounds;
		touch(activity, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GalleryTabActivity.class.getName(), request.getComponent().getClassName());
		Intent data = new Intent().putExtra("path", writePng(Color.BLUE, 300));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
	}

	/**
	 * Returns the first PhotoItem among the view's images, or null when there is none.
	 */
	private static PhotoItem photo(ShapeCollageActivity activity) {
		for (Object o : view(activity).getImages())
			if (o instanceof PhotoItem)
				return (PhotoItem) o;
		return null;
	}

	/** Blue exactly where the shape is: every grid point well inside is blue, every one well outside is not. */
	private static void assertPhotoFillsOnly(Bitmap shot, Path shape) {
		// The shape's region is clipped to the bitmap. Sampling starts 3 px in and steps every 4
		// px; each point is tested together with its four neighbours 3 px away. All five inside
		// means well inside, and the pixel must be blue. None inside means well outside, and it
		// must not be. Points straddling the edge are not checked. Requiring more than 100 inside
		// points stops an empty or tiny region from passing.
		Region region = new Region();
		region.setPath(shape, new Region(0, 0, shot.getWidth(), shot.getHeight()));
		int inside = 0;
		for (int x = 3; x < shot.getWidth() - 3; x += 4) {
			for (int y = 3; y < shot.getHeight() - 3; y += 4) {
				int near = 0;
				for (int[] d : new int[][] { { 0, 0 }, { 3, 0 }, { -3, 0 }, { 0, 3 }, { 0, -3 } })
					if (region.contains(x + d[0], y + d[1]))
						near++;
				if (near == 5) {
					assertEquals("inside at " + x + "," + y, Color.BLUE, shot.getPixel(x, y));
					inside++;
				} else if (near == 0) {
					assertNotEquals("outside at " + x + "," + y, Color.BLUE, shot.getPixel(x, y));
				}
			}
		}
		assertTrue(inside > 100);
	}

	@Test
	public void opensOnTheFramePickedInTheSelectionScreen() throws Exception {
		// Page 2's frame must become the background, and the add-photo button must sit within 1 px
		// of the shape's bounds centre. The pixel at x 2, mid-height, lies outside the shape, so
		// it shows the background and is compared with the frame drawable's pixel.
		ShapeCollageActivity activity = openFromSelection(2);

		RectF shape = new RectF();
		SvgPaths.paths.get(0).computeBounds(shape, true);
		RectF button = view(activity).stickers.get(0).bounds;
		assertEquals(shape.centerX(), button.centerX(), 1);
		assertEquals(shape.centerY(), button.centerY(), 1);
		int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.palaceframe8).getPixel(5, 5);
		assertEquals(frame, capture(activity).getPixel(2, view(activity).getHeight() / 2));
	}

	@Test
	public void photoIsCutToTheShape() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);

		addPhoto(activity);

		// Once the photo fills the shape, the add-photo button is hidden.
		assertTrue(view(activity).stickers.get(0).hidden);
		assertPhotoFillsOnly(capture(activity), SvgPaths.paths.get(0));
	}

	@Test
	public void photoFollowsAChangedShape() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		addPhoto(activity);
		PhotoItem before = photo(activity);

		// Opens the shape list and picks its fifth entry. The loop then waits until the view holds
		// a new PhotoItem, which must fill the newly parsed path in SvgPaths.paths.
		activity.findViewById(R.id.imgViewChangeShapes).performClick();
		((LinearLayout) activity.findViewById(R.id.ll_container_free_grid_style)).getChildAt(4).performClick();
		for (int i = 0; i < 200 && photo(activity) == before; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}

		assertNotSame(before, photo(activity));
		assertPhotoFillsOnly(capture(activity), SvgPaths.paths.get(0));
		RectF triangle = new RectF();
		SvgPaths.paths.get(0).computeBounds(triangle, true);
		// The circle's top reached the bounds' top middle; a triangle's apex leaves its top corners empty.
		assertNotEquals(Color.BLUE, capture(activity).getPixel((int) triangle.left + 4, (int) triangle.top + 4));
	}

	@Test
	public void aSecondShapePickedBeforeTheFirstIsShownReplacesIt() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		// AsyncTask work is collected instead of run, so both shape picks are queued before either
		// load finishes. They then run in the order they were submitted. Only one parsed path may
		// remain afterwards, so the later result replaces the earlier one rather than adding to
		// it.
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		activity.findViewById(R.id.imgViewChangeShapes).performClick();
		LinearLayout shapes = (LinearLayout) activity.findViewById(R.id.ll_container_free_grid_style);

		shapes.getChildAt(4).performClick();
		shapes.getChildAt(2).performClick();
		for (Runnable load : loads)
			load.run();
		shadowOf(getMainLooper()).idle();

		assertEquals(1, SvgPaths.paths.size());
	}

	@Test
	public void stickerAndTextArePlacedOnTheCollage() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		ShapeCollageView view = view(activity);

		activity.findViewById(R.id.imgViewSticker).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArrayList<String> stickers = new ArrayList<>();
		stickers.add("drawable://" + R.drawable.pickers_sticker_star_pink);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", stickers));
		activity.findViewById(R.id.imgViewAddText).performClick();
		request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String text = writePng(Color.RED, 60);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("textimgurl", text));

		assertEquals(2, view.getImages().size());
		StickerItem sticker = (StickerItem) view.getImages().get(0);
		StickerItem textItem = (StickerItem) view.getImages().get(1);
		// The sticker is centred in the view. The 60 px text image is centred at height/3 - 60/3 +
		// 30, using integer division: a 900 px tall view gives 300 - 20 + 30 = 310.
		assertEquals(view.getWidth() / 2f, sticker.getCenterX(), 1);
		assertEquals(view.getHeight() / 2f, sticker.getCenterY(), 1);
		assertEquals(view.getHeight() / 3 - 60 / 3 + 30, textItem.getCenterY(), 1);
		assertEquals(Color.RED, capture(activity).getPixel((int) textItem.getCenterX(), (int) textItem.getCenterY()));
	}

	@Test
	public void aSeeThroughTextLayerIsDrawnOnce() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		Bitmap before = capture(activity);

		activity.findViewById(R.id.imgViewAddText).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("textimgurl", writePng(0x80FF0000, 60)));

		StickerItem textItem = (StickerItem) view(activity).getImages().get(0);
		int x = (int) textItem.getCenterX(), y = (int) textItem.getCenterY();
		int under = before.getPixel(x, y), shown = capture(activity).getPixel(x, y);
		// Alpha 0x80 gives a = 128/255, about 0.502. Source-over blending once keeps about half of
		// the underlying colour: red is about 0.502 * 255 + 0.498 * under, and green and blue are
		// scaled by 0.498. Drawing the layer twice would keep only about a quarter of it and fall
		// outside the tolerance of 3.
		float a = 0x80 / 255f;
		assertEquals(a * 255 + (1 - a) * Color.red(under), Color.red(shown), 3);
		assertEquals((1 - a) * Color.green(under), Color.green(shown), 3);
		assertEquals((1 - a) * Color.blue(under), Color.blue(shown), 3);
	}

	@Test
	public void tappedPhotoIsRemovedOnceConfirmed() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		addPhoto(activity);
		RectF shape = new RectF();
		SvgPaths.paths.get(0).computeBounds(shape, true);

		// A down and up at the shape's centre is a tap on the photo, which asks for confirmation.
		// Answering yes must remove the photo, clear the blue, show the add-photo button again,
		// and let a new photo fill the shape.
		touch(activity, MotionEvent.ACTION_DOWN, shape.centerX(), shape.centerY());
		touch(activity, MotionEvent.ACTION_UP, shape.centerX(), shape.centerY());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDialogYes).performClick();

		assertEquals(null, photo(activity));
		assertNotEquals(Color.BLUE, capture(activity).getPixel((int) shape.centerX(), (int) shape.centerY()));
		assertFalse(view(activity).stickers.get(0).hidden);
		addPhoto(activity);
		assertPhotoFillsOnly(capture(activity), SvgPaths.paths.get(0));
	}

	@Test
	public void collageIsSavedAsJpegCroppedToTheSquare() throws Exception {
		// The returned list collects what the save inserts into MediaStore; its first row's DATA
		// must be the saved file's path. The camera folder is created first because exactly one
		// file is expected in it afterwards.
		List<ContentValues> inserted = MediaStoreRecorder.install();
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PalacePhotoFrames");
		camera.mkdirs();
		ShapeCollageActivity activity = openFromSelection(0);
		addPhoto(activity);

		activity.findViewById(R.id.imgViewSave).performClick();
		String done = activity.getString(R.string.text_frame_saved_successfully);
		for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}

		assertEquals(done, ShadowToast.getTextOfLatestToast());
		File[] saved = camera.listFiles();
		assertEquals(1, saved.length);
		assertEquals(saved[0].getPath(), inserted.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The JPEG must be a square whose side is the view's shorter side. Its centre, taken from
		// the photo, must be mostly blue, with a margin left for JPEG loss.
		int side = Math.min(view(activity).getWidth(), view(activity).getHeight());
		assertEquals(side, jpeg.getWidth());
		assertEquals(side, jpeg.getHeight());
		int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
		assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
	}

	@Test
	public void backgroundIsChangedFromTheSelectionScreen() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		// Samples the left-edge background pixel before the change, so the test can show the new
		// frame actually differs from it.
		int before = capture(activity).getPixel(2, view(activity).getHeight() / 2);

		activity.findViewById(R.id.imgViewChangeBackground).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		FrameSelectionForShapeCollageScreen selection = Robolectric.buildActivity(FrameSelectionForShapeCollageScreen.class, request).setup().get();
		// Setting a calling activity makes the selection screen finish with a result when a page
		// is clicked. That result is then handed back to the collage screen by hand.
		shadowOf(selection).setCallingActivity(new ComponentName(activity, ShapeCollageActivity.class));
		ViewPager pager = (ViewPager) selection.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		pager.performClick();
		assertTrue(selection.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());

		int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.palaceframe8).getPixel(5, 5);
		assertNotEquals(frame, before);
		assertEquals(frame, capture(activity).getPixel(2, view(activity).getHeight() / 2));
	}

	@Test
	public void searchedPhotoIsTheBackgroundAndShowsItsLicence() throws Exception {
		// A frameindex of -1 with a "url" opens with a searched photo, here a local green PNG, as
		// the background. The "license" value is passed on to the licence screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeCollageActivity.class);
		intent.putExtra("frameindex", -1);
		intent.putExtra("url", writePng(Color.GREEN, 200));
		intent.putExtra("license", "cc-by");

		ShapeCollageActivity activity = waitForShape(Robolectric.buildActivity(ShapeCollageActivity.class, intent).setup().get());

		assertEquals(Color.GREEN, capture(activity).getPixel(2, view(activity).getHeight() / 2));
		activity.findViewById(R.id.licenseView).performClick();
		Intent licence = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());
		assertEquals("cc-by", licence.getStringExtra("license"));
	}

	@Test
	public void aSearchedPhotoThatArrivesAfterTheShapeIsParsedBecomesTheBackground() throws Exception {
		List<Runnable> loads = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeCollageActivity.class);
		intent.putExtra("frameindex", -1);
		intent.putExtra("url", writePng(Color.GREEN, 200));
		ShapeCollageActivity activity = Robolectric.buildActivity(ShapeCollageActivity.class, intent).setup().get();
		// The shape is parsed while the photo is still on its way.
		Thread shape = new Thread(loads.get(1));
		shape.start();
		shape.join();
		shadowOf(getMainLooper()).idle();
		loads.get(0).run();

		assertEquals(Color.GREEN, capture(waitForShape(activity)).getPixel(2, view(activity).getHeight() / 2));
	}

	@Test
	public void everyBrushTheDrawPanelOffersDrawsEachStroke() throws Exception {
		ShapeCollageActivity activity = openFromSelection(0);
		// The driver draws two strokes with each brush reachable from the draw button, and the
		// count it returns must be 18.
		assertEquals(18, DrawPanelDriver.drawTwoStrokesWithEachBrush(activity, R.id.imgViewDraw, view(activity)));
	}

	/** An event whose pointers have the given ids, each at (x, 100). */
	private static MotionEvent pointers(int action, int[] ids, float... xs) {
		// Pointer i gets id ids[i] at (xs[i], 100). Any pointer-index bits the caller puts in the
		// action go through unchanged.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theBackgroundPinchGoesOnWhenTheFirstFingerLiftsAndAnotherTouchesDown() {
		// With a null listener the detector is driven directly. Pointers 0 and 1 start 100 px
		// apart, at 100 and 200, then pointer 0 lifts. The new finger at 300 is again 100 px from
		// pointer 1, and moving it to 400 makes the gap 200 px, so the scale is 200 / 100 = 2.
		// This only holds if the pinch restarts from the new finger's position rather than the
		// lifted one.
		PinchZoomDetector detector = new PinchZoomDetector(null);
		detector.onTouchEvent(pointers(MotionEvent.ACTION_DOWN, new int[] { 0 }, 100));
		detector.onTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] { 0, 1 }, 100, 200));
		detector.onTouchEvent(pointers(MotionEvent.ACTION_POINTER_UP, new int[] { 0, 1 }, 100, 200));
		// the new finger takes the freed id 0
		detector.onTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN, new int[] { 0, 1 }, 300, 200));
		detector.onTouchEvent(pointers(MotionEvent.ACTION_MOVE, new int[] { 0, 1 }, 400, 200));
		assertEquals(2, detector.getScale(), 0.01);
	}
}
