/*
 * Robolectric tests that drive the cut-and-paste home screen and the Start screen through their
 * buttons, checking which activity each tap starts and with which extras. Before each test, the
 * static loaded-URI list and the cut-out folder are emptied, so every test starts with no saved
 * cut-outs. A test writes a PNG into that folder when it needs the branch where cut-outs exist.
 * The tap, opens and pickPhoto helpers find and click a labelled view, compare the started
 * component, and play out the gallery round trip that ends on the cut screen.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.FrameSelectionScreen;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;
import com.km.palacephotoframes.cutpastenew.CutActivity;
import com.km.palacephotoframes.frames.FrameLayouts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CutPasteFramesTest {

	@Before
	public void noCutOuts() {
		// loadedUris is static and outlives a single test in the same JVM, so it is cleared here
		// rather than left to the activity.
		FrameLayouts.loadedUris.clear();
		// listFiles gives null when the folder does not exist yet, and the loop guard stops at
		// once in that case.
		File[] old = new File(CutPasteConstants.CUT_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
	}

	/**
	 * The label is a string resource id. Exactly one view must show that text, so a label repeated
	 * on screen fails the test instead of clicking a random match. Idling the main looper runs the
	 * work the click posted, so the start is recorded before the caller looks for it.
	 */
	private static void tap(Activity screen, int label) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(label), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The started intent must be non-null and name an explicit component, or
	 * getComponent().getClassName() throws.
	 */
	private static void opens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	/** Picks the photo in the gallery that the screen started and hands its result back as the app does. */
	private static Intent pickPhoto(Activity screen) throws Exception {
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pick.png");
		photo.getParentFile().mkdirs();
		TestPhotos.writePng(photo, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		opens(GalleryTabActivity.class, request.intent);
		// The gallery is built from the request intent itself, so it sees the same extras the
		// screen sent.
		GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class, request.intent).setup().get();
		((GridView) gallery.findViewById(R.id.pickers_grid)).performItemClick(null, 0, 0);
		// Feeds the gallery's result code and intent back to the screen as if onActivityResult
		// fired; the screen must then start CutActivity with the photo path under "url".
		shadowOf(screen).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		Intent cut = shadowOf(screen).getNextStartedActivity();
		opens(CutActivity.class, cut);
		assertEquals(photo.getAbsolutePath(), cut.getStringExtra("url"));
		// Clears the queue so the caller's next getNextStartedActivity sees only starts made after
		// the pick.
		shadowOf(screen).clearNextStartedActivities();
		return request.intent;
	}

	@Test
	public void theHomeLoopsItsHelpAndEachButtonOpensItsScreen() throws Exception {
		// as MainActivity.openCutPhoto starts it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CutPasteFrames.class);
		ActivityController<CutPasteFrames> controller = Robolectric.buildActivity(CutPasteFrames.class, open).setup();
		CutPasteFrames home = controller.get();
		ImageView help = (ImageView) home.findViewById(R.id.imageViewFinal);
		// Help timeline: at 3 s the final image shows the first help drawable, at 4 s the second,
		// at 5 s the animation layout is back and the final image is gone, and at 8 s the final
		// image shows again. So the help runs in a loop rather than once.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearFinalImage).getVisibility());
		assertEquals(R.drawable.help_waterfallframes_transprant, shadowOf(help.getDrawable()).getCreatedFromResId());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.help_wildanimal_waterfallframes, shadowOf(help.getDrawable()).getCreatedFromResId());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutAnimation).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.linearFinalImage).getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearFinalImage).getVisibility());

		// Cut first opens the gallery, and the gallery's title must be the cut-paste one.
		tap(home, R.string.cut_label_cut);
		assertEquals(home.getString(R.string.title_cutpaste_pic_select),
				pickPhoto(home).getStringExtra(GalleryExtras.EXTRA_TITLE));

		// While the cut folder is empty, the advanced button opens Start in trim mode.
		tap(home, R.string.cut_label_advanced);
		Intent trim = shadowOf(home).getNextStartedActivity();
		opens(Start.class, trim);
		assertTrue(trim.getBooleanExtra("isTrim", false));

		// With one PNG in the cut folder, the same button now opens EditGalleryActivity instead of
		// Start.
		TestPhotos.writePng(new File(CutPasteConstants.CUT_DIR, "1700000000000.png"),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		tap(home, R.string.cut_label_advanced);
		opens(EditGalleryActivity.class, shadowOf(home).getNextStartedActivity());

		tap(home, R.string.paste_title);
		tap(home, R.string.paste_title);
		Intent frames = shadowOf(home).getNextStartedActivity();
		opens(FrameSelectionScreen.class, frames);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertTrue(frames.getBooleanExtra("paste_photo", false));
		FrameSelectionScreen selection = Robolectric.buildActivity(FrameSelectionScreen.class, frames).setup().get();
		// After one onNext, a click on the pager must start StickerActivity with "paste_photo"
		// carried over and frameindex 1.
		selection.onNext(null);
		selection.findViewById(R.id.pager).performClick();
		shadowOf(getMainLooper()).idle();
		Intent paste = shadowOf(selection).getNextStartedActivity();
		opens(StickerActivity.class, paste);
		assertTrue(paste.getBooleanExtra("paste_photo", false));
		assertEquals(1, paste.getIntExtra("frameindex", -1));

		// back on the home screen the help starts over and paste answers again
		controller.pause().stop().restart().start().resume();
		// Restarting the activity brings the animation layout back, so the help loop has started
		// over.
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutAnimation).getVisibility());
		tap(home, R.string.paste_title);
		opens(FrameSelectionScreen.class, shadowOf(home).getNextStartedActivity());
		tap(home, R.string.cut_label_settings);
		opens(SettingScreen.class, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aFirstVisitToStartCutsAPickedPhoto() throws Exception {
		// Start is built with no extras.
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
		Start start = controller.get();
		// With no cut-outs saved, Start stays open.
		assertFalse(start.isFinishing());
		tap(start, R.string.cut_label_cut);
		Intent picker = pickPhoto(start);
		// The picker opened from Start is flagged "cutpastescreen" and uses a different title from
		// the one the home screen uses.
		assertTrue(picker.getBooleanExtra("cutpastescreen", false));
		assertEquals(start.getString(R.string.title_pic_select), picker.getStringExtra(GalleryExtras.EXTRA_TITLE));

		// back from the cut with a saved cut-out, Start hands on to the cut-outs and closes
		controller.pause().stop();
		// The cut-out is written while Start is stopped, so only the restart and resume below can
		// notice it.
		TestPhotos.writePng(new File(CutPasteConstants.CUT_DIR, "1700000000000.png"),
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		controller.restart().start().resume();
		opens(EditGalleryActivity.class, shadowOf(start).getNextStartedActivity());
		assertTrue(start.isFinishing());
	}
}
