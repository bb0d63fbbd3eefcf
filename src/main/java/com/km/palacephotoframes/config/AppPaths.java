package com.km.palacephotoframes.config;

import android.graphics.Color;

import com.km.palacephotoframes.R;

/**
 * The app's fixed lists: frames shown behind the text art screen and the text colours to start
 * it with.
 */
public class AppPaths {

	public static final int[] randomFrames = { R.drawable.palaceframe1, R.drawable.palaceframe3, R.drawable.palaceframe10,
			R.drawable.palaceframe14, R.drawable.palaceframe18 };

	public static final int[] colorChoices = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.RED, Color.GREEN };
}
