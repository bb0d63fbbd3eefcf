/*
 * Exercises the landscape editor under Robolectric with native graphics, driving it through
 * EditorDriver's helpers as a user and the pickers would. Each test starts the activity from an
 * Intent shaped like the one its caller sends. It then waits, by draining AsyncTask's serial
 * executor and the main looper, until the frame bitmap exists. After that it taps slots, answers
 * picker requests and checks drawn pixels, saved JPEGs and toasts. Most tests install
 * MediaStoreRecorder before starting the activity. One test holds the serial executor with two
 * latches so a photo result arrives before the frame's render has run.
 */
package com.km.palacephotoframes;

import static com.km.palacephotoframes.EditorDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.textoverimageview.DrawViewLandScape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The qualifiers give a 900x480dp landscape screen so the landscape resources apply, and native
 * graphics mode makes capture return real rendered pixels for the colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w900dp-h480dp-land")
public class EditLandscapeScreenTest {

	/**
	 * Both fields are set by open or by a test that builds the activity itself; view is read
	 * straight from the editor's drawViewlandScaper field.
	 */
	private EditLandscapeScreen editor;
	private DrawViewLandScape view;

	/** As FrameSelectionScreen opens a landscape frame. */
	private void open(int frameIndex, boolean collage) throws Exception {
		// Replaces the media store provider before the activity exists, so that any insert made by
		// a save is accepted and recorded.
		MediaStoreRecorder.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLandscapeScreen.class);
		// The same two extras the frame picker sends: which frame to load and whether the editor
		// works in collage mode.
		intent.putExtra("frameindex", frameIndex);
		intent.putExtra("isCollage", collage);
		editor = Robolectric.buildActivity(EditLandscapeScreen.class, intent).setup().get();
		view = editor.drawViewlandScaper;
		// The frame loads in the background, so this repeats rounds of executor and looper
		// draining until the view holds a bitmap, failing after 50 rounds.
		waitUntil(() -> view.getBitmap() != null);
		// Draws the view once before any tap, so later taps and pixel checks work on the view as
		// it has been drawn.
		capture(view);
	}

	/** As FrameSelectionScreen opens a landscape frame, then a photo picked for each slot. */
	private void openAndFill(int frameIndex, boolean collage, int... colors) throws Exception {
		open(frameIndex, collage);
		// Each slot has one add-photo button in stickers, so the caller must pass exactly one
		// colour per slot of the frame.
		assertEquals(colors.length, view.stickers.size());

		for (int slot = 0; slot < colors.length; slot++) {
			// Copied, so the pixel check below looks at the place the button had when it was
			// tapped.
			RectF button = new RectF(view.stickers.get(slot).bounds);
			tap(view, button);
			// Counted before the answer because the photo is added only after a background load;
			// waitUntil then watches for the count to grow.
			int before = view.getImages().size();
			// answer asserts that the tap started the gallery picker, then returns RESULT_OK with
			// the path of a 300x200 PNG in this slot's colour.
			answer(editor, GalleryTabActivity.class, new Intent().putExtra("path", writePhoto("p" + slot, colors[slot], 300, 200)));
			waitUntil(() -> view.getImages().size() > before);
			// The pixel at the tapped button's centre must now be the photo's colour, showing the
			// photo fills that slot.
			assertEquals(colors[slot], capture(view).getPixel((int) button.centerX(), (int) button.centerY()));
		}
		// Only starts the save; callers wait for its file and toast themselves.
		editor.findViewById(R.id.tv_save).performClick();
	}

	@Test
	public void landscapeCollageTakesAPhotoInEachCircleAndSavesThem() throws Exception {
		// Frame 0 in collage mode must have exactly two slots, or the size check in openAndFill
		// fails.
		openAndFill(0, true, Color.BLUE, Color.RED);
		// Waits for both results of a save, a JPEG in the app's DCIM folder or Pictures and a
		// toast, before reading either.
		waitUntil(() -> !savedJpegs().isEmpty() && ShadowToast.getLatestToast() != null);
		List<File> saved = savedJpegs();
		assertEquals(1, saved.size());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.get(0).getPath());
		// More than 1000 pixels within JPEG error of each colour shows that both slot photos went
		// into the one saved image.
		assertTrue(countNear(jpeg, Color.BLUE) > 1000);
		assertTrue(countNear(jpeg, Color.RED) > 1000);
		assertEquals(editor.getString(R.string.text_frame_saved_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneTapOnTheStickerButtonOpensThePickerOnce() throws Exception {
		open(3, false);
		assertOneTapStartsOneStickerPicker(editor, editor.findViewById(R.id.tv_addStickers));
	}

	@Test
	public void aPhotoPickedForASlotBeforeItsFrameIsRenderedIsStillAdded() throws Exception {
		// Opens the editor the way the photo search does, with a photo path under url and no frame
		// index.
		MediaStoreRecorder.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLandscapeScreen.class);
		intent.putExtra("url", writePhoto("searched", Color.GREEN, 800, 500));
		editor = Robolectric.buildActivity(EditLandscapeScreen.class, intent).setup().get();
		view = editor.drawViewlandScaper;
		// the photo is shown with its add-photo button while the frame's render still waits
		CountDownLatch loaded = new CountDownLatch(1), render = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			loaded.countDown();
			try {
				render.await();
			} catch (InterruptedException e) {
			}
		});
		assertTrue(loaded.await(30, TimeUnit.SECONDS));
		// Runs the results those finished tasks posted, so the photo is on screen while the render
		// is still held back.
		shadowOf(getMainLooper()).idle();
		capture(view);
		tap(view, new RectF(view.stickers.get(0).bounds));
		// Delivers the picked photo straight to onActivityResult while the render task is still
		// blocked, which is the order this test is about.
		editor.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("path", writePhoto("p", Color.BLUE, 300, 200)));
		// Releases the blocked task so the render, and anything queued behind it, can run.
		render.countDown();
		// A toast also ends the wait, so a failure that reports itself by toast is caught by the
		// count assertion instead of a timeout.
		waitUntil(() -> view.getImages().size() > 0 || ShadowToast.getLatestToast() != null);
		assertEquals(1, view.getImages().size());
	}

	@Test
	public void everyBrushTheDrawPanelOffersDrawsEachStroke() throws Exception {
		open(3, false);
		assertEquals(18, DrawPanelDriver.drawTwoStrokesWithEachBrush(editor, R.id.tv_drawonimage, view));
	}

	@Test
	public void withoutTheAppsFolderTheFullestDcimFolderButThumbnailsIsUsed() throws Exception {
		// DCIM gets a .thumbnails folder with two files and a Camera folder with one. With the
		// app's own folder absent, the save is expected to go into Camera even though .thumbnails
		// holds more files.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File camera = new File(dcim, "Camera");
		for (String name : new String[] { ".thumbnails/1", ".thumbnails/2", "Camera/1" }) {
			new File(dcim, name).getParentFile().mkdirs();
			new File(dcim, name).createNewFile();
		}
		openAndFill(3, false, Color.BLUE);
		// Camera grows from one file to two once the photo is saved there.
		waitUntil(() -> camera.list().length == 2);
		// savedJpegs looks only in the app's DCIM folder and in Pictures, so it must find nothing
		// here.
		assertTrue(savedJpegs().isEmpty());
	}

	@Test
	public void aSearchedPhotoBecomesTheBackgroundAndShowsItsLicence() throws Exception {
		// as the photo search opens the editor: no frame index, the downloaded photo and its licence
		String licence = "https://creativecommons.org/licenses/by/2.0/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLandscapeScreen.class);
		intent.putExtra("url", writePhoto("searched", Color.GREEN, 800, 500));
		intent.putExtra("license", licence);
		editor = Robolectric.buildActivity(EditLandscapeScreen.class, intent).setup().get();
		view = editor.drawViewlandScaper;
		// Waits for both the static currentFrame and the view's bitmap, since the searched photo
		// becomes the frame before it is drawn.
		waitUntil(() -> EditLandscapeScreen.currentFrame != null && view.getBitmap() != null);
		// A green pixel near the top-left corner shows the 800x500 green photo fills the
		// background.
		assertEquals(Color.GREEN, capture(view).getPixel(5, 5));

		editor.findViewById(R.id.licenseView).performClick();
		// The licence click starts the licence page; its intent is then used to build that page,
		// as the system would.
		Intent shown = shadowOf(editor).getNextStartedActivity();
		PhotoLicenseActivity page = Robolectric.buildActivity(PhotoLicenseActivity.class, shown).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_license);
		// The page shows its text through loadDataWithBaseURL, and that data must contain the
		// licence passed in the editor's intent.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(licence));
	}
}
