/*
 * Covers the cut-paste part's saved cut-outs and its settings. The gallery lists the PNGs in
 * CutPasteConstants.CUT_DIR and opens a viewer that deletes them. A cut folder that cannot be
 * listed makes the gallery finish while Start stays open. The magnify toggles keep their state
 * across new SettingScreen instances. Each folder test empties CUT_DIR first so that only its own
 * files are seen.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutOutGalleryTest {

	@Test
	public void galleryListsACutOutAndTheViewerDeletesIt() throws Exception {
		File dir = new File(CutPasteConstants.CUT_DIR);
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		File cut = new File(dir, "1700000000000.png");
		// A 20x20 bitmap that is never filled is enough for the gallery to list it.
		TestPhotos.writePng(cut, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

		EditGalleryActivity gallery = Robolectric.buildActivity(EditGalleryActivity.class).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// The one file gives one grid item, and clicking position 0 opens the viewer.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		// The viewer is told the cut-out's absolute path under imgPath.
		assertEquals(cut.getAbsolutePath(), open.getStringExtra("imgPath"));

		ImageDisplayScreen viewer = Robolectric.buildActivity(ImageDisplayScreen.class, open).setup().get();
		// onDelete only asks first; the positive button of its confirmation does the deletion.
		viewer.onDelete(null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirmation posted before the file, the finish and the toast are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cut.exists());
		assertTrue(viewer.isFinishing());
		assertEquals(viewer.getString(R.string.text_creation_deleted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnlistableCutFolderCountsAsEmpty() throws Exception {
		// A file stands where the cut folder should be, so listing it gives null.
		File dir = new File(CutPasteConstants.CUT_DIR);
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		// The emptied folder is removed and a plain file is created at the same path, so listing
		// that path returns null.
		dir.delete();
		assertTrue(dir.createNewFile());
		try {
			// Start stays open, while the gallery finishes when it has nothing it can list.
			assertFalse(Robolectric.buildActivity(Start.class).setup().get().isFinishing());
			assertTrue(Robolectric.buildActivity(EditGalleryActivity.class).setup().get().isFinishing());
		} finally {
			// Removes the file so the path can be a folder again.
			dir.delete();
		}
	}

	private static int toggleIcon(SettingScreen screen, int id) {
		// Returns the resource id that the ImageView's drawable was created from, so toggle_on and
		// toggle_off can be told apart.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingToggleSurvivesAReopenedScreen() {
		SettingScreen screen = Robolectric.buildActivity(SettingScreen.class).setup().get();
		// The magnify-cut toggle starts on, and one click turns it off.
		assertEquals(R.drawable.toggle_on, toggleIcon(screen, R.id.imageview_checkbox_mgnify_cut));
		screen.findViewById(R.id.imageview_checkbox_mgnify_cut).performClick();
		assertEquals(R.drawable.toggle_off, toggleIcon(screen, R.id.imageview_checkbox_mgnify_cut));

		// A new screen reads the saved state: magnify-cut stays off, the other toggle is still on,
		// and SettingsHelper reports magnify-cut as disabled.
		SettingScreen reopened = Robolectric.buildActivity(SettingScreen.class).setup().get();
		assertEquals(R.drawable.toggle_off, toggleIcon(reopened, R.id.imageview_checkbox_mgnify_cut));
		assertEquals(R.drawable.toggle_on, toggleIcon(reopened, R.id.imageview_checkbox_mgnify_adv_edit));
		assertFalse(SettingsHelper.isMagnifyCutEnabled(reopened));
	}
}
