/*
 * Loads a photo into EditScreen's current frame off the UI thread. A progress dialog that cannot
 * be cancelled covers the load, and addFrameImage gets the first parameter and the static
 * currentFrame. Afterwards the view is redrawn; failure shows a toast, and success hides
 * shapeSelectionView.
 */
package com.km.palacephotoframes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class PhotoLoadTaskForEditScreen extends AsyncTask<String, Void, Boolean> {

		final EditScreen screen;
		
		ProgressDialog progressDialog;
		
		PhotoLoadTaskForEditScreen(EditScreen activity) {
			screen = activity;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			// Starts false, so an exception from addFrameImage, caught below, is reported as a
			// failure.
			Boolean imageLoaded = false;
			try {
				
				String imagePath = params[0];

				imageLoaded = screen.addFrameImage(imagePath, EditScreen.currentFrame);
				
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
			screen.drawView.invalidate();
			
			if(!imageLoaded)
				Toast.makeText(screen, screen.getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();			
			else
				screen.shapeSelectionView.setVisibility(View.GONE);
		}
	}
