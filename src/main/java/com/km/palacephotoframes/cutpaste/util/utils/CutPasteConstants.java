package com.km.palacephotoframes.cutpaste.util.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.km.palacephotoframes.R;

import java.io.File;

public class CutPasteConstants {

	
	/**
	 * Both paths are read once, when the class is loaded.
	 */
	public static final String CUT_DIR = Environment.getExternalStorageDirectory()
      + File.separator + "framestudio" + File.separator + "PhotoCutPaste" + File.separator + "Cut";

	public static final String OUTPUT_DIR = Environment.getExternalStorageDirectory()
	      + File.separator + "framestudio" + File.separator+"PhotoCutPaste" + File.separator + "Output";

	/**
	 * Icon order must match EFFECT_NAMES, because each icon's id identifies the selected effect.
	 */
	public static final int[] EFFECT_ICONS = {R.drawable.effect_flipvertical_normal,
    							R.drawable.effect_fliphorizontal_normal,
                				R.drawable.effect_blackandwhite_normal,
    							R.drawable.effect_oldphoto_normal,
                				R.drawable.effect_sepia_normal,
                				R.drawable.effect_orignal_normal};
	
	public static String[] EFFECT_NAMES = { "Flip Vertical",
            "Flip Horizontal", "Black and White", "Old Photo", "Sepia", "Original" };
	
	/**
	 * Shared mutable bitmaps that any screen can read or replace.
	 */
	public static Bitmap sourceBitmap = null;
	public static Bitmap resultBitmap = null;
	public static String TRIM_SUFFIX = "_trimmed";

	/**
	 * A cut keeps its files under one time stamp: the cut-out and the photo at view size (the
	 * layer the adder restores from) in OUTPUT_DIR, beside .nomedia; the trimmed result, the
	 * cut-out that the paste list and the gallery offer, in CUT_DIR. An advanced edit keeps its
	 * full-size copy in STORAGE_DIR and writes over the trimmed result.
	 */
	public static final String STICKER_SUFFIX = "";
	public static final String VIEW_SUFFIX = "_view";
	public static final String ORIGINAL_SUFFIX = "_original";
	public static final String RESULT_SUFFIX = TRIM_SUFFIX;
	public static final String NAME_MARKER = RESULT_SUFFIX;
	public static final String STORAGE_DIR = OUTPUT_DIR;

	/**
	 * Width of the traced band, in view pixels, that smart cut sorts into subject and background.
	 */
	public static final int STROKE_WIDTH = 30;

}
