package com.km.palacephotoframes.shapecollagescreen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.palacephotoframes.shapecollagescreen.constants.ShapeSelectListener;

/**
 * Fills the shape bar with one thumbnail per shape; a tap on one reports its index.
 */
public class ShapeGridBuilder {

	/**
	 * drawableIds and stringIds are read in parallel, so stringIds must be at least as long. A
	 * repeat call replaces every thumbnail.
	 */
	public static void build(Activity activity, LinearLayout container, final ShapeSelectListener listener,
			int[] drawableIds, int[] stringIds) {
		// 64 dp in pixels. At density 2.0 each thumbnail is 128 px square.
		int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
		container.removeAllViews();
		for (int i = 0; i < drawableIds.length; i++) {
			ImageView thumb = new ImageView(activity);
			thumb.setImageResource(drawableIds[i]);
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The shape's outline resource, which LoadShapeTask parses.
			thumb.setTag(stringIds[i]);
			// A final copy per pass, so each listener reports its own index.
			final int index = i;
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShapeSelected(index);
				}
			});
			container.addView(thumb, new LinearLayout.LayoutParams(size, size));
		}
	}
}
