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
			
			Boolean cannotLoadImage = false;
			try {
				
				String imagePath = (String)params[0];

				// A true result means the photo was placed; on an exception the result stays
				// false.
				cannotLoadImage = screen.addPhotoToFrame(imagePath, EditLandscapeScreen.currentFrame);
				
			} catch(Exception e) {
				e.printStackTrace(); 
			}
			
			return cannotLoadImage;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(screen);
			progressDialog.setMessage(screen.getString(R.string.text_loading_picture_in_frame));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}


		@Override
		protected void onPostExecute(final Boolean cannotLoadImage) {

			progressDialog.dismiss();
			screen.drawViewlandScaper.invalidate();
			
			// Despite its name, false from cannotLoadImage means the load failed and shows the
			// error toast; true hides the shape label.
			if(!cannotLoadImage)
				Toast.makeText(screen, screen.getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();			
			else
				screen.shapTxtView.setVisibility(View.GONE);
		}
	}
