package com.km.palacephotoframes.cutpaste.util.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last modification time.
 */
class FileDateComparator implements Comparator<File> {

	final ImageListActivity activity;

	FileDateComparator(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(File lhs, File rhs) {
		return Long.compare(rhs.lastModified(), lhs.lastModified());
	}
}
