/*
 * Dialog button handler that deletes the file at the screen's imagePath and closes the screen.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.DialogInterface;
import android.widget.Toast;

import com.km.palacephotoframes.R;

import java.io.File;

class DeletePreviousCutListener implements
		DialogInterface.OnClickListener
{

	DeletePreviousCutListener(ImageDisplayScreen screen)
	{
	
		this.screen = screen;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		File file = new File(this.screen.imagePath);
		
		// File.delete returns false for a missing or undeletable file, so no toast appears then,
		// but the screen still finishes.
		if (file.delete())
		{
			Toast.makeText(
					this.screen,
					R.string.text_previous_cut_photo_deleted,
					Toast.LENGTH_SHORT).show();
		}
		
		this.screen.finish();
	}


	final ImageDisplayScreen screen;
}
