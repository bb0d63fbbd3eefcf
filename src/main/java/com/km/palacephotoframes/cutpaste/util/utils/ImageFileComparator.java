package com.km.palacephotoframes.cutpaste.util.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last modification time.
 */
class ImageFileComparator implements Comparator<File> {

	final EditGalleryActivity activity;

	ImageFileComparator(EditGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(File lhs, File rhs) {
		return Long.compare(rhs.lastModified(), lhs.lastModified());
	}
}
