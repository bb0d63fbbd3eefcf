/*
 * Saves the colour picked in the draw dialog through DrawingSettingsHelper for next time, and
 * makes the activity's colour layout unclickable again whether the dialog completes or is
 * cancelled.
 */
package com.km.palacephotoframes.shapecollagescreen;

import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.palacephotoframes.util.DrawingSettingsHelper;

/**
 * The draw dialog's listener for ShapeCollageActivity: keeps the picked colour for next time.
 */
class DrawingSettingsCallback implements DrawOnPhotoDialog.DrawOnPhotoListener {

		final ShapeCollageActivity screen;

		DrawingSettingsCallback(ShapeCollageActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onDrawComplete(DrawOnPhotoDialog dialog, int color) {

			DrawingSettingsHelper.saveSetting(screen, color);
			screen.colorLayout.setClickable(false);
		}


		@Override
		public void onCancel(DrawOnPhotoDialog dialog) {
			screen.colorLayout.setClickable(false);
		}
	}
