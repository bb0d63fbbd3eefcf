/*
 * Runs every pixel through a 3x4 colour matrix on the CPU and returns a new ARGB_8888 bitmap of
 * the same size, alpha copied unchanged.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour effects for the cut-out; each returns a new bitmap and keeps every pixel's alpha, so
 * the transparent area stays transparent.
 */
public class BitmapEffects {

	/**
	 * m holds three rows of four, each the red, green and blue weights plus an offset, giving the
	 * new red, green and blue in turn.
	 */
	private static Bitmap applyMatrix(Bitmap src, float[] m) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			pixels[i] = Color.argb(Color.alpha(c), clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
					clamp(m[4] * r + m[5] * g + m[6] * b + m[7]), clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Keeps a channel in 0 to 255; the cast truncates, so 254.9 becomes 254.
	 */
	private static int clamp(float value) {
		return (int) Math.max(0, Math.min(255, value));
	}

	public static Bitmap grayscale(Bitmap src) {
		// Every row has the same luma weights, so the channels come out equal: pure red (255,0,0)
		// becomes 76 in each.
		return applyMatrix(src, new float[] { 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f,
				0.587f, 0.114f, 0 });
	}

	public static Bitmap sepia(Bitmap src) {
		return applyMatrix(src, new float[] { 0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f,
				0.534f, 0.131f, 0 });
	}

	/**
	 * Old photo: a faded, yellowed grey with lifted blacks.
	 */
	public static Bitmap vintage(Bitmap src) {
		// The offsets lift black (0,0,0) to (40,30,10).
		return applyMatrix(src, new float[] { 0.27f, 0.52f, 0.1f, 40, 0.25f, 0.48f, 0.09f, 30, 0.2f, 0.38f,
				0.07f, 10 });
	}

	public static Bitmap invert(Bitmap src) {
		// Each channel becomes 255 minus itself: (200,100,0) turns into (55,155,255).
		return applyMatrix(src, new float[] { -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255 });
	}
}
