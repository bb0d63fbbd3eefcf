package com.km.palacephotoframes.cutpaste.util.utils;

/**
 * Told by EraseView once it has a size, so its bitmaps can be set.
 */
public interface LoadListener {
	/**
	 * Called once EraseView has a size, so bitmaps can be sized to it.
	 */
	public void onLoaded();
}
