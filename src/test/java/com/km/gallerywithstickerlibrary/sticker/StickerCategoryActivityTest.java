/*
 * Opens the sticker picker with bar icons and a colour passed as extras, as its caller does. It
 * taps grid position 1 then 2, goes Back, taps position 0 twice, and presses Done. It expects two
 * sticker URIs back, and each must decode through the image loader to a bitmap 96 pixels wide.
 */
package com.km.gallerywithstickerlibrary.sticker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.km.palacephotoframes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryActivityTest {

	/**
	 * Idles the main looper first so the grid has laid out children for its current contents. The
	 * assertNotNull stops the test at a missing position rather than clicking a null view.
	 */
	private static void tap(GridView grid, int position) {
		shadowOf(getMainLooper()).idle();
		View item = grid.getChildAt(position);
		assertNotNull(item);
		grid.performItemClick(item, position, position);
	}

	@Test
	public void stickersPickedInTwoCategoriesComeBackAsUrisTheLoaderDecodes() {
		// As StickerTouchListener starts it, with framework icons in place of the app's bar icons.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerCategoryActivity.class);
		// Framework drawables are passed in place of the app's icons; the activity receives only
		// resource ids.
		intent.putExtra("back_button", android.R.drawable.ic_menu_revert);
		intent.putExtra("done_button", android.R.drawable.ic_menu_save);
		intent.putExtra("top_bar", R.color.pickers_top_bar);
		StickerCategoryActivity activity = Robolectric.buildActivity(StickerCategoryActivity.class, intent).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.pickers_grid);

		tap(grid, 1);
		tap(grid, 2);
		// Back comes between the two rounds of taps, so the second round starts again from
		// position 0.
		activity.findViewById(R.id.pickers_back).performClick();
		tap(grid, 0);
		tap(grid, 0);
		activity.findViewById(R.id.pickers_done).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> uris = shadowOf(activity).getResultIntent().getStringArrayListExtra("StickerpathList");
		assertEquals(2, uris.size());
		for (String uri : uris) {
			// The singleton is usable here because the application initialises it at start-up.
			// loadImageSync decodes on the calling thread and returns the bitmap.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri);
			assertNotNull(uri, bitmap);
			assertEquals(96, bitmap.getWidth());
		}
	}
}
