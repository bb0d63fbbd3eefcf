/*
 * Loads a photo into the portrait editor on a background thread behind a non-cancelable progress
 * dialog. When it finishes, it dismisses the dialog, redraws the editor's drawView and shows a
 * toast if loading failed. The path is the first execute argument.
 */
package com.km.palacephotoframes.designerframe;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.palacephotoframes.R;

class PortraitImageLoadTask extends AsyncTask<String, Void, Boolean> {

    final ActivityDesignerFramePortrait activity;
    ProgressDialog progressDialog;

    PortraitImageLoadTask(ActivityDesignerFramePortrait activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.text_loading_picture_in_frame));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result;
        // Any exception from addPhotoFromPath becomes false, so the failure toast is shown and the
        // task does not crash.
        try {
            result = activity.addPhotoFromPath(params[0]);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    /**
     * Runs on the UI thread, called from onPostExecute.
     */
    protected void showResult(Boolean result) {
        progressDialog.dismiss();
        activity.drawView.invalidate();
        if (result == false) {
            Toast.makeText(activity,
                    activity.getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
