/*
 * Shows one saved picture, whose path arrives in the imgPath extra, and offers delete, share and
 * copy-to-gallery. When the intent also carries EditActivity's cropped-image extra, onCreate
 * forwards a copy of the whole intent to EditActivity and this screen stays underneath. onResume
 * decodes the file again, so the edited picture shows on return. Saving copies the file byte for
 * byte into a folder named after the app under the public DCIM directory, then asks the media
 * scanner to index it.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpastenew.EditActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDisplayScreen extends Activity {
	String imagePath;
	private ImageView imageView;

	private void saveToGallery() {

		String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
		File validPath = new File(imagePath);
		// Keeps the source's file name: a path ending in /pic.png is copied to DCIM/<app
		// name>/pic.png.
		String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		InputStream in = null;
		OutputStream out = null;
		try {
			File myFile = new File(rootPath + "/" + getString(R.string.app_name) + "/" + fileName);
			// Missing parent folders are created before the copy.
			if (!myFile.getParentFile().exists()) {
				myFile.getParentFile().mkdirs();
			}
			// A missing source file, or an exception during the copy, shows the failure toast.
			if (validPath.exists()) {
				in = new FileInputStream(validPath);
				out = new FileOutputStream(myFile);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in .read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				in .close();
				out.close();

				// Asks the media scanner to index the new file so that gallery apps list it.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(new File(myFile.getPath()));
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
				Toast.makeText(this, getString(R.string.text_image_successfully_saved), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.text_saving_failed), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.text_saving_failed), Toast.LENGTH_SHORT).show();
		} finally {
			// closeQuietly releases the streams if the copy throws partway; after a normal copy
			// they are already closed.
			StreamUtils.closeQuietly(in);
			StreamUtils.closeQuietly(out);
		}
	}

	@Override
	public void onBackPressed() {

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		setContentView(R.layout.activity_image_display_screen);
		imageView = (ImageView) findViewById(R.id.imageview_showimage);
		imagePath = getIntent().getStringExtra("imgPath");

		// A fresh cut arrives with the advanced edit's extras; they are handed on to it.
		if (getIntent().getStringExtra(EditActivity.croppedImagePathExtra) != null) {
			// Copying the intent carries every extra, imgPath included, over to EditActivity.
			Intent editIntent = new Intent(getIntent());
			editIntent.setClass(this, EditActivity.class);
			startActivity(editIntent);
		}

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
	}

	/**
	 * The picture is read on every resume, so an advanced edit of it shows on the way back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		imageView.invalidate();
	}

	public void onDelete(View v) {
		// The file is deleted only through DeleteConfirmListener on Yes; No just dismisses the
		// dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.text_title_delete_file))
				.setMessage(getString(R.string.text_are_you_sure_you_want_to_delete))
				.setPositiveButton(getString(R.string.text_yes), new DeleteConfirmListener(this))
				.setNegativeButton(getString(R.string.text_no), null).show();
	}

	public void onMoveGallery(View v) {
		saveToGallery();
	}

	public void onShare(View v) {
		// Any exception while building the intent or starting the chooser is swallowed, so the tap
		// then does nothing visible.
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			startActivity(Intent.createChooser(shareIntent, getString(R.string.My_Photo)));
		} catch (Exception e) {}
	}
}
