/*
 * Sorts files newest first; the arguments go to Long.compare swapped, so the larger modification
 * time comes first.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last modification time.
 */
class ImageFileComparator implements Comparator<File> {

	final Activity activity;

	ImageFileComparator(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(File lhs, File rhs) {
		return Long.compare(rhs.lastModified(), lhs.lastModified());
	}
}
