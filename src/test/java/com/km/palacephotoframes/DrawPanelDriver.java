package com.km.palacephotoframes;

import static com.km.palacephotoframes.EditorDriver.capture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Draws with each brush a screen's draw panel offers, as the user does. */
public class DrawPanelDriver {

	/**
	 * For each brush the panel offers: opens the panel with drawButton, picks the brush and a colour
	 * other than the last brush's, Done, then draws two strokes across the view, at a third and at
	 * two thirds of its height. Each stroke must change the picture along its own line and leave
	 * the point half way to the top-left corner as it was. Returns the number of brushes offered.
	 */
	public static int drawTwoStrokesWithEachBrush(Activity activity, int drawButton, View view) {
		// Strokes run from a quarter to three quarters of the width.
		int x0 = view.getWidth() / 4, x1 = view.getWidth() * 3 / 4;
		int offered = 0;
		// Runs at least once, since the brush count is known only after the panel first opens.
		for (int i = 0; i == 0 || i < offered; i++) {
			activity.findViewById(drawButton).performClick();
			ViewGroup brushes = (ViewGroup) activity.findViewById(com.km.drawonphotolib.R.id.brush_list_drawlib);
			// Read again on every round, as the panel is opened anew each time.
			offered = brushes.getChildCount();
			View brush = brushes.getChildAt(i);
			brush.performClick();
			// the swatches after black and white, in turn
			((ViewGroup) activity.findViewById(com.km.drawonphotolib.R.id.color_list_drawlib)).getChildAt(2 + i % 8)
					.performClick();
			activity.findViewById(com.km.drawonphotolib.R.id.done_drawlib).performClick();

			for (int y : new int[] { view.getHeight() / 3, view.getHeight() * 2 / 3 }) {
				Bitmap before = capture(view);
				long down = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
				for (int x = x0 + 10; x < x1; x += 10)
					view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x1, y, 0));
				Bitmap after = capture(view);

				// Counts changed pixels in a band seven rows high; for a 400 wide view, more than
				// 50 of the 201 columns' worth must change.
				int changed = 0;
				for (int x = x0; x <= x1; x++)
					for (int dy = -3; dy <= 3; dy++)
						if (after.getPixel(x, y + dy) != before.getPixel(x, y + dy))
							changed++;
				String which = brush.getContentDescription() + " at y " + y;
				assertTrue(which + ": " + changed + " pixels changed", changed > (x1 - x0) / 4);
				assertEquals(which, before.getPixel(x0 / 2, y / 2), after.getPixel(x0 / 2, y / 2));
			}
		}
		return offered;
	}
}
