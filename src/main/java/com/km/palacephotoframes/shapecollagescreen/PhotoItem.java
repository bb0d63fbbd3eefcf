package com.km.palacephotoframes.shapecollagescreen;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * The user's photo, cut to the collage's shape; it remembers the file it came from.
 */
public class PhotoItem extends ImageEntity {

	private String imagePath;
	private boolean selected;

	/**
	 * The bitmap is passed on as given. No cutting or scaling happens in this class.
	 */
	public PhotoItem(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
