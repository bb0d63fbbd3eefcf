/*
 * Writes three photos with set timestamps to emulated external storage and opens the
 * single-selection gallery. It then checks how many photos the grid shows and which path comes
 * back when one is tapped. The newest photo sits in a dot-folder and must be left out. That leaves
 * two photos, newer first, so position 1 must be the older one.
 */
package com.km.gallerywithstickerlibrary.gallery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.km.palacephotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTabActivityTest {

	/** Writes a small JPEG at folder/name, dated {@code time}. */
	static File writePhoto(String folder, String name, long time) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		file.setLastModified(time);
		return file;
	}

	@Test
	public void tappedPhotoComesBackAsPathNewestFirstHiddenFoldersLeftOut() throws Exception {
		File older = writePhoto(Environment.DIRECTORY_DCIM, "Camera/older.jpg", 1000000000000L);
		writePhoto(Environment.DIRECTORY_PICTURES, "newer.jpg", 2000000000000L);
		// The newest of the three. If it were listed, the count would be 3 and position 1 would be
		// newer.jpg.
		writePhoto(Environment.DIRECTORY_DCIM, ".thumbnails/thumb.jpg", 3000000000000L);

		// As EditScreen starts it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.MULTI_SELECTION, false);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, "Select a photo");
		GalleryTabActivity activity = Robolectric.buildActivity(GalleryTabActivity.class, intent).setup().get();
		// Runs everything queued on the main looper, so anything posted while loading has happened
		// before the grid is read.
		shadowOf(getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.pickers_grid);
		assertEquals(2, grid.getCount());

		// Position 1 is the second newest photo, older.jpg.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(older.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
	}
}
