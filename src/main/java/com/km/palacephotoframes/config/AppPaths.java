package com.km.palacephotoframes.config;

import android.graphics.Color;
import android.os.Environment;

import com.km.palacephotoframes.R;

import java.io.File;

/**
 * The app's fixed lists: frames shown behind the text art screen and the text colours to start
 * it with; and its folders: savePath, made when the cover screen opens, and tempPath, its
 * scratch folder, deleted when the cover screen closes.
 */
public class AppPaths {

	public static final int[] randomFrames = { R.drawable.palaceframe1, R.drawable.palaceframe3, R.drawable.palaceframe10,
			R.drawable.palaceframe14, R.drawable.palaceframe18 };

	public static final int[] colorChoices = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.RED, Color.GREEN };

	/**
	 * Computed once when the class loads. Nothing in this class creates the folder.
	 */
	public static final String savePath = Environment.getExternalStorageDirectory() + File.separator + "PalacePhotoFrames";

	/**
	 * This sits inside savePath, so it goes when savePath is deleted.
	 */
	public static final String tempPath = savePath + File.separator + "temp";
}
