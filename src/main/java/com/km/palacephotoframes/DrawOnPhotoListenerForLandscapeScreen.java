/*
 * Listener for the draw-on-photo dialog opened from EditLandscapeScreen. On completion it saves
 * the chosen color through DrawingSettingsHelper, and on completion or cancel it makes colorPanel
 * non-clickable.
 */
package com.km.palacephotoframes;

import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.palacephotoframes.util.DrawingSettingsHelper;

class DrawOnPhotoListenerForLandscapeScreen implements DrawOnPhotoDialog.DrawOnPhotoListener {

		final EditLandscapeScreen screen;

		DrawOnPhotoListenerForLandscapeScreen(EditLandscapeScreen screen) {
			this.screen = screen;
		}

		@Override
		public void onDrawComplete(DrawOnPhotoDialog dialog, int color) {

			DrawingSettingsHelper.saveSetting(screen,color);
			screen.colorPanel.setClickable(false);
		}


		@Override
		public void onCancel(DrawOnPhotoDialog dialog) {
			screen.colorPanel.setClickable(false);
		}
	}
