/*
 * Creates twelve photos with rising timestamps and opens the multi-selection gallery with a limit
 * of 10. It then replays a run of taps and presses Done. The result must be exactly the first ten
 * paths in grid order, so the test covers unmarking and the refusal of marks past the limit.
 */
package com.km.gallerywithstickerlibrary.multiselection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.palacephotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryMultiSelectionActivityTest {

	@Test
	public void returnsTheTappedPathsButNoMoreThanMaxSelection() throws Exception {
		ArrayList<String> newestFirst = new ArrayList<String>();
		// i counts down from 12, and photo12 gets the latest time (1000000000000 + 12000).
		// newestFirst therefore lists photo12 through photo1, which is the order the grid is
		// expected to show.
		for (int i = 12; i > 0; i--) {
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo" + i + ".jpg");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			file.setLastModified(1000000000000L + i * 1000L);
			newestFirst.add(file.getAbsolutePath());
		}

		// As FacebookCoverActivity starts it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryMultiSelectionActivity.class);
		intent.putExtra(GalleryExtras.MULTI_SELECTION, true);
		intent.putExtra(GalleryExtras.MAX_SELECTION, 10);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, "Select photos");
		intent.putExtra(GalleryExtras.SHOW_CAMERA, true);
		GalleryMultiSelectionActivity activity = Robolectric.buildActivity(GalleryMultiSelectionActivity.class, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.pickers_grid);
		assertEquals(12, grid.getCount());
		// All twelve items must be laid out, because the tap loop calls getChildAt on each
		// position.
		assertNotNull(grid.getChildAt(11));

		// Tapping a photo twice unmarks it; the eleventh and twelfth marks are refused.
		int[] taps = { 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
		// Traced: position 0 is marked, unmarked, then marked again, and positions 1 to 9 bring
		// the count to 10. The taps on 10 and 11 are then refused, leaving positions 0 to 9, which
		// is newestFirst.subList(0, 10).
		for (int position : taps) {
			grid.performItemClick(grid.getChildAt(position), position, position);
		}
		activity.findViewById(R.id.pickers_done).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(newestFirst.subList(0, 10), shadowOf(activity).getResultIntent().getStringArrayListExtra("arrayImage"));
	}
}
