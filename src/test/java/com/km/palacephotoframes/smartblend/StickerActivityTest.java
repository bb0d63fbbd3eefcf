package com.km.palacephotoframes.smartblend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.MediaStoreRecorder;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

	/** Opens the screen as FrameSelectionScreen does in blend mode. */
	private StickerActivity openOnFrame() {
		// Extra "frameindex" 0 opens the screen straight on the first frame, with no photo placed
		// yet.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		intent.putExtra("frameindex", 0);
		return Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
	}

	/** Writes a 100x100 photo of one colour and hands it back from the picker as "path". */
	private void pick(StickerActivity activity, int color) throws Exception {
		String path = TestPhotos.writePng(File.createTempFile("photo", ".png"), color, 100, 100);
		activity.findViewById(R.id.tv_GalleryImage).performClick();
		// This takes the request off Robolectric's queue, so a second pick in the same test reads
		// its own request.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(GalleryTabActivity.class.getName(), request.getComponent().getClassName());
		// Robolectric matches the intent to the request code the activity used, so
		// onActivityResult sees the picker's code.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	private void save(StickerActivity activity, String expectedToast) throws Exception {
		activity.findViewById(R.id.imageButtonIcSave).performClick();
		// Saving finishes off the main thread. The loop waits up to 200 × 50 ms = 10 s, idling the
		// looper so the posted toast can show, and stops as soon as the expected text appears.
		for (int i = 0; i < 200 && !expectedToast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensOnTheChosenFrame() {
		StickerActivity activity = openOnFrame();

		// Frame 0 is a wide one: the screen turns to landscape for it.
		assertNotNull(activity.stickerView.getBitmap());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// A positive width shows the view was laid out, not just created.
		assertTrue(activity.stickerView.getWidth() > 0);
	}

	@Test
	public void blendIsSavedToTheFullestCameraFolderAtTheChosenOpacity() throws Exception {
		// old.jpg gives Camera the most files of the camera folders, so it is the folder the save
		// should pick.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		new File(camera, "old.jpg").createNewFile();
		// The list collects every ContentValues inserted into MediaStore. Entry 0 must carry the
		// saved file's path.
		List<ContentValues> inserted = MediaStoreRecorder.install();
		StickerActivity activity = openOnFrame();
		pick(activity, Color.BLUE);
		activity.findViewById(R.id.tv_opacity).performClick();
		((SeekBar) activity.findViewById(R.id.seekBarOpacity)).setProgress(160);

		save(activity, activity.getString(R.string.text_frame_blend_successfully));

		// The prefix leaves out old.jpg, so exactly one new file must match.
		File[] saved = camera.listFiles((dir, name) -> name.startsWith("waterfalls"));
		assertEquals(1, saved.length);
		assertEquals(saved[0].getPath(), inserted.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
		Bitmap blend = BitmapFactory.decodeFile(saved[0].getPath());
		// A pixel near the bottom-left corner is taken as frame only, and the centre as photo over
		// frame.
		int frame = blend.getPixel(5, blend.getHeight() - 5);
		int mixed = blend.getPixel(blend.getWidth() / 2, blend.getHeight() / 2);
		// 160/255 ≈ 0.627, so expected blue ≈ 160 + 0.373 × the frame's blue, and red and green
		// come only from the frame. A tolerance of 8 absorbs rounding in the blend and in the
		// saved encoding.
		float a = 160 / 255f;
		assertEquals(a * 0 + (1 - a) * Color.red(frame), Color.red(mixed), 8);
		assertEquals(a * 0 + (1 - a) * Color.green(frame), Color.green(mixed), 8);
		assertEquals(a * 255 + (1 - a) * Color.blue(frame), Color.blue(mixed), 8);
	}

	@Test
	public void aNewPickReplacesThePhoto() throws Exception {
		StickerActivity activity = openOnFrame();
		pick(activity, Color.BLUE);
		// The picked photo is item 0 while nothing else has been added.
		Object first = activity.stickerView.getImages().get(0);

		pick(activity, Color.RED);

		assertEquals(1, activity.stickerView.getImages().size());
		assertNotSame(first, activity.stickerView.getImages().get(0));
	}

	@Test
	public void aNewPickKeepsTheTextAddedAfterThePhoto() throws Exception {
		StickerActivity activity = openOnFrame();
		pick(activity, Color.BLUE);
		String text = TestPhotos.writePng(File.createTempFile("text", ".png"), Color.RED, 60, 60);
		// Code 1100 with "textimgurl" is the result TextArtLibActivity returns. The text item
		// lands after the photo, at index 1.
		activity.onActivityResult(1100, Activity.RESULT_OK, new Intent().putExtra("textimgurl", text));
		Object textItem = activity.stickerView.getImages().get(1);

		pick(activity, Color.GREEN);

		assertEquals(2, activity.stickerView.getImages().size());
		// The old photo is removed and the new one goes after the text, so the text moves to index
		// 0.
		assertSame(textItem, activity.stickerView.getImages().get(0));
	}

	@Test
	public void tappingThePhotoAndYesRemovesIt() throws Exception {
		StickerActivity activity = openOnFrame();
		pick(activity, Color.BLUE);
		StickerView view = activity.stickerView;
		// Down and up 50 ms apart at one point is a tap on the photo. It must mark the photo as
		// pending and open the yes/no dialog.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertSame(activity.photoOverlay, activity.pendingSticker);

		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDialogYes).performClick();

		assertTrue(view.getImages().isEmpty());
	}

	@Test
	public void savingWithNoPhotoAsksForOneAndWritesNothing() throws Exception {
		StickerActivity activity = openOnFrame();

		save(activity, activity.getString(R.string.msg_pls_add_sticker));

		// Either no save folder exists or it is empty.
		assertFalse(activity.getSaveDirectory().exists() && activity.getSaveDirectory().list().length > 0);
	}

	@Test
	public void aFrameThatFailsToLoadClosesTheScreenCleanly() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
		// The "url" extra points at a file that does not exist and no "frameindex" is given, so
		// loading fails. The loop waits up to 10 s for the screen to finish.
		intent.putExtra("url", "/missing/photo.jpg");
		ActivityController<StickerActivity> controller = Robolectric.buildActivity(StickerActivity.class, intent).setup();
		for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(controller.get().isFinishing());

		// Running the rest of the lifecycle after the failure must not throw.
		controller.pause().stop().destroy();
	}
}
