/*
 * Listener for the draw-on-photo dialog opened from EditScreen. On completion it saves the chosen
 * color with DrawingSettingsHelper, and on completion or cancel it makes colorLayout
 * non-clickable.
 */
package com.km.palacephotoframes;

import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.palacephotoframes.util.DrawingSettingsHelper;

class DrawOnPhotoListenerForEditScreen implements DrawOnPhotoDialog.DrawOnPhotoListener {

		final EditScreen screen;

		DrawOnPhotoListenerForEditScreen(EditScreen screen) {
			this.screen = screen;
		}

		@Override
		public void onDrawComplete(DrawOnPhotoDialog dialog, int color) {

			DrawingSettingsHelper.saveSetting(screen,color);
			screen.colorLayout.setClickable(false);
		}


		@Override
		public void onCancel(DrawOnPhotoDialog dialog) {
			screen.colorLayout.setClickable(false);
		}
	}
