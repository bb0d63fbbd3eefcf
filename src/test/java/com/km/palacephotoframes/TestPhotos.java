package com.km.palacephotoframes;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Photo files the tests hand to the screens as the pickers would. */
public class TestPhotos {

	/** Writes a photo of one colour as a PNG and returns its path. */
	public static String writePng(File file, int color, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return writePng(file, bitmap);
	}

	/** Writes the bitmap as a PNG, making its folder, and returns its path. */
	public static String writePng(File file, Bitmap bitmap) throws Exception {
		// Parent folders are made first, so a fresh cache or cut folder works.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the screens read back the exact colour. The quality argument is
		// ignored for PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
