/*
 * Loads a photo into EditLandscapeScreen's current frame off the UI thread. onPreExecute shows a
 * progress dialog that cannot be cancelled. doInBackground passes the first parameter as the image
 * path to addPhotoToFrame, together with the static currentFrame. onPostExecute dismisses the
 * dialog and redraws the landscape view whatever the result.
 */
package com.km.palacephotoframes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class PhotoLoadTask extends AsyncTask<String, Void, Boolean> {

		final EditLandscapeScreen screen;
		
		ProgressDialog progressDialog;
		
		PhotoLoadTask(EditLandscapeScreen activity) {
			screen = activity;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			// Starts false, so an exception from addPhotoToFrame, caught below, is reported as a
			// failure.
			Boolean imageLoaded = false;
			try {
				
				String imagePath = params[0];

				imageLoaded = screen.addPhotoToFrame(imagePath, EditLandscapeScreen.currentFrame);
				
			} catch(Exception e) {
				e.printStackTrace(); 
			}
			
			return imageLoaded;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(screen);
			progressDialog.setMessage(screen.getString(R.string.text_loading_picture_in_frame));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}


		@Override
		protected void onPostExecute(final Boolean imageLoaded) {

			progressDialog.dismiss();
			screen.drawViewlandScaper.invalidate();
			
			// False means the load failed and shows the error toast; true hides the shape
			// label.
			if(!imageLoaded)
				Toast.makeText(screen, screen.getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();			
			else
				screen.shapTxtView.setVisibility(View.GONE);
		}
	}
