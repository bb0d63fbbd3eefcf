package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Decodes image files downsampled towards a requested size given at construction.
 */
public class BitmapLoader {

	public static HashMap<String, WeakReference<Bitmap>> cache =  new HashMap<String, WeakReference<Bitmap>>();
	private int reqWidth;
	private int reqHeight;
	private File cacheDir;
	public BitmapLoader(Context context,int reqWidth,int reqHeight) {
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		
        //Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"framestudio");
        else
            cacheDir= context.getCacheDir();
        // Creates the chosen directory if it does not exist; a failure of mkdirs is ignored.
        if(!cacheDir.exists())
            cacheDir.mkdirs();
		
	}

	/**
	 * Returns the decode sample factor, 1 when the image already fits within reqWidth by
	 * reqHeight.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A 4000x3000 image against 500x500 starts at round(3000/500)=6; 12e6/36 is about 333k,
		// under the cap of 500000, so it stays 6.
		if (height > reqHeight || width > reqWidth) {

			// Calculate the ratio of the smaller side to its requested size
			if (width > height) {
			inSampleSize = Math.round((float) height / (float)reqHeight);
			}
			else{
				inSampleSize = Math.round((float) width / (float)reqWidth);
			}

			// An unusual aspect ratio may still leave too many pixels,
			// so keep sampling down while the total stays too large
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Grows the factor one step at a time until the pixel count falls to at most twice the
			// requested area.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * If scaling runs out of memory, the unscaled bitmap is returned instead.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		try {
			return Bitmap.createScaledBitmap(bitmap, width, height, filter);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Decodes in two passes, bounds first and then pixels; returns null if the file cannot be
	 * opened.
	 */
	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			FileInputStream stream = new FileInputStream(file);
			BitmapFactory.decodeStream(stream, null, options);
			StreamUtils.closeQuietly(stream);
		} catch (FileNotFoundException e1) {
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inTempStorage = new byte[16*1024];
		options.inJustDecodeBounds = false;

		// A fresh stream is needed because the bounds pass has already consumed the first one.
		try {
			FileInputStream stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			StreamUtils.closeQuietly(stream);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	 /**
	  * Returns null when the file does not exist or decoding fails; with original true the sampled
	  * bitmap is returned without rescaling.
	  */
	 public Bitmap loadBitmap(String path, boolean original){

	  File f=new File(path);
	  Bitmap returnBitmap = null;
	  if(f.exists()){
	  
	  try {
	         returnBitmap = decodeSampledBitmap(f, reqWidth, reqHeight);
	            
	         if (!original)
	          returnBitmap = scaleBitmap(returnBitmap, reqWidth, reqHeight, true);
	            
	        } catch (Exception e) {
	         e.printStackTrace();
	        }
	  }
	  return returnBitmap;
	 }

}
