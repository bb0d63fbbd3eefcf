/*
 * Resizes bitmaps onto new fixed-size ARGB_8888 bitmaps and decodes image files at a size reduced
 * for the screen. scaleToFit always scales the source, while centerOnCanvas scales only when the
 * source does not already fit. Both recycle the source, so callers must use only the returned
 * bitmap afterwards.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapUtils {
	/**
	 * Matrix CENTER keeps the aspect ratio: a 400x200 source drawn into 300x300 is scaled by 0.75
	 * to 300x150 and placed 75 pixels down, with the rest left transparent.
	 */
	public static Bitmap scaleToFit(Bitmap _BMP, int _width, int _height) {
		RectF inRect = new RectF(0, 0, _BMP.getWidth(), _BMP.getHeight());
		RectF outRect = new RectF(0, 0, _width, _height);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);

		Bitmap bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(_BMP, matrix, null);
		if (_BMP != null) _BMP.recycle();
		return bmp;
	}
	
	/**
	 * Reads the file twice, first for bounds only and then to decode. It halves each side when
	 * either dimension exceeds the screen, so a 4000x3000 file on a 1080x1920 display decodes at
	 * 2000x1500; no larger factor is used. Returns null when the file cannot be opened.
	 */
	public static Bitmap decodeScaledFile(String path, DisplayMetrics metrics)
	  {
	    Bitmap bitmap = null;
	    try
	    {
	      FileInputStream stream = new FileInputStream(path);
	      BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	      boundsOptions.inJustDecodeBounds = true;
	      BitmapFactory.decodeStream(stream, null, boundsOptions);
	      StreamUtils.closeQuietly(stream);
	      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	      if ((boundsOptions.outHeight > metrics.heightPixels) || (boundsOptions.outWidth > metrics.widthPixels)){
	    	  decodeOptions.inSampleSize = 2;
	      }
	      stream = new FileInputStream(path);
	      bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
	      StreamUtils.closeQuietly(stream);
	      return bitmap;
	    }
	    catch (FileNotFoundException e)
	    {
	      return null;
	    }
	  }
	
	public static Bitmap centerOnCanvas(Bitmap _BMP, int _width, int _height) {
		RectF bmpRect = new RectF(0, 0, _BMP.getWidth(), _BMP.getHeight());
		RectF canvasRect = new RectF(0, 0, _width, _height);
		
		Bitmap bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		if (canvasRect.contains(bmpRect)) {
			// The source rect starts at the origin, so its centre is half its size; subtracting
			// and adding that at the canvas centre centres the source unscaled, e.g. 100x50 on
			// 300x300 lands at 100,125 to 200,175.
			bmpRect.set(canvasRect.centerX() - bmpRect.centerX(),
					canvasRect.centerY() - bmpRect.centerY(),
					canvasRect.centerX() + bmpRect.centerX(),
					canvasRect.centerY() + bmpRect.centerY());
			canvas.drawBitmap(_BMP, null, bmpRect, null);
		}
		else {
			Matrix matrix = new Matrix();
			matrix.setRectToRect(bmpRect, canvasRect, Matrix.ScaleToFit.CENTER);
			canvas.drawBitmap(_BMP, matrix, null);
		}
		
		// get rid of the old bitmap
		if (_BMP != null) _BMP.recycle();

		return bmp;
	}
}
