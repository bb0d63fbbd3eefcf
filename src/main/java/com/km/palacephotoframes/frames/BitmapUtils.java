/*
 * Builds a red alpha mask for a set of circles and decodes drawable resources with a simple
 * downsampling rule. buildMaskedBitmap rescales the circles by a width ratio and draws the mask
 * resource into each circle's square with a stepped alpha ramp over the feather band. It then
 * tints every drawn pixel red and crops to the last circle's area. The decode methods halve the
 * image when it is larger than the screen. The public statics ratio, landscapeSampleSize and
 * portraitSampleSize hold the values from the latest call, shared with any code that reads them.
 */
package com.km.palacephotoframes.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

public class BitmapUtils {

	/**
	 * Set by decodeAndRecordSampleSize to the sample size of its latest wider-than-tall decode;
	 * portraitSampleSize gets the value for tall or square images.
	 */
	public static int landscapeSampleSize;
	public static int portraitSampleSize;
	/**
	 * Width scale factor from the latest buildMaskedBitmap call, overwritten on each call.
	 */
	public static float ratio;

	/**
	 * Rescales the caller's Circle objects in place, so passing the same list twice compounds the
	 * factor. circles must hold at least one entry, because the final crop reads lastRect.
	 */
	public static Bitmap buildMaskedBitmap(Context context, List<Circle> circles, float newWidth, float newHeight, int resId, float origWidth, float origHeight) {
		// Only the width ratio is used, for both axes. With origWidth 854 and newWidth 427 it is
		// 0.5, so a circle at (680, 120) with radius 90 becomes (340, 60) with radius 45.
		ratio = newWidth / origWidth;
		Log.e("ratio", ratio + "");
		for (int i = 0; i < circles.size(); i++) {
			circles.get(i).setCenterX(circles.get(i).getCenterX() * ratio);
			circles.get(i).setCenterY(circles.get(i).getCenterY() * ratio);
			circles.get(i).setRadius(circles.get(i).getRadius() * ratio);
			circles.get(i).setFeather(circles.get(i).getFeather() * ratio);

		}

		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), resId);
		Rect maskRectSrc = new Rect(0, 0, mask.getWidth(), mask.getHeight());

		Bitmap result = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFlags(Paint.DITHER_FLAG);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		Paint basePaint = new Paint();

		basePaint.setStyle(Paint.Style.FILL);
		basePaint.setAntiAlias(true);
		basePaint.setFlags(Paint.DITHER_FLAG);
		basePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		basePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		Rect lastRect = null;

		for (int j = 0; j < circles.size(); j++) {

			Circle circle = circles.get(j);

			float feather = circle.getFeather();

			float radius = circle.getRadius();

			// With feather 0 this is infinite, but the ramp loop below then runs zero times, so
			// the value is never used.
			float alphaStep = 256 / feather;

			Rect frec = new Rect((int) (circle.getCenterX() - (feather + radius)), (int) (circle.getCenterY() - (feather + radius)),
					(int) (circle.getCenterX() + (feather + radius)), (int) (circle.getCenterY() + (feather + radius)));

			// feathered edge: shrink the target rect one pixel per step while raising alpha
			for (int i = (int) (feather + radius), s = 0; i > radius; i--, s++) {

				// Example: feather 4 and radius 10 give alphaStep 64. i runs from 14 down to 11,
				// so four rings are drawn at alpha 0, 64, 128 and 192, each square one pixel
				// smaller per side than the one before.
				paint.setAlpha((int) (s * alphaStep));

				// The DST_OUT pass first clears what lies under the mask's opaque pixels. The next
				// draw then sets the alpha there instead of stacking on earlier draws, including
				// those of earlier circles.
				canvas.drawBitmap(mask, maskRectSrc, frec, basePaint);
				canvas.drawBitmap(mask, maskRectSrc, frec, paint);

				frec.left++;
				frec.right--;

				frec.top++;
				frec.bottom--;
			}

			Rect rec = new Rect((int) (circle.getCenterX() - radius), (int) (circle.getCenterY() - radius), (int) (circle.getCenterX() + radius),
					(int) (circle.getCenterY() + radius));

			// Inside the radius the mask is drawn fully opaque, after the same erase step.
			paint.setAlpha(255);

			canvas.drawBitmap(mask, maskRectSrc, rec, basePaint);
			canvas.drawBitmap(mask, maskRectSrc, rec, paint);

			lastRect = new Rect((int) (circle.getCenterX() - (feather + radius)), (int) (circle.getCenterY() - (feather + radius)),
					(int) (circle.getCenterX() + (feather + radius)), (int) (circle.getCenterY() + (feather + radius)));
		}
		// SRC_IN keeps each pixel's alpha and replaces its colour with red, so the feathering
		// survives as transparency.
		canvas.drawColor(Color.RED, PorterDuff.Mode.SRC_IN);
		System.gc();
		// Crops to the last circle's feathered square only; that square must lie inside the
		// newWidth by newHeight bitmap or Bitmap.createBitmap throws.
		return Bitmap.createBitmap(result, lastRect.left, lastRect.top, lastRect.width(), lastRect.height());
	}

	/**
	 * Reads only the bounds first, then decodes at half width and height when the image exceeds
	 * the current screen in either dimension. For example, 1920x1080 on a 1280x720 screen decodes
	 * at 960x540. Otherwise inSampleSize keeps its unset default, which the decoder treats as no
	 * subsampling.
	 */
	public static Bitmap decodeSampled(Context context, int resId) {
		DisplayMetrics metrics = new DisplayMetrics();
		(( WindowManager ) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		BitmapFactory.Options opt_orig = new BitmapFactory.Options();
		opt_orig.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt_orig);

		if (opt_orig.outHeight > metrics.heightPixels || opt_orig.outWidth > metrics.widthPixels) {
			opt_orig.inSampleSize = 2;
		}
		opt_orig.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(context.getResources(), resId, opt_orig);
	}

	/**
	 * Uses the same sampling rule as decodeSampled and also stores the chosen sample size: in
	 * landscapeSampleSize when the image is wider than tall, else in portraitSampleSize. When no
	 * subsampling is needed, the stored value is the unset default, not 1 or 2.
	 */
	public static Bitmap decodeAndRecordSampleSize(Context context, int resId) {
		DisplayMetrics metrics = new DisplayMetrics();
		(( WindowManager ) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		BitmapFactory.Options opt_orig = new BitmapFactory.Options();
		opt_orig.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt_orig);

		if (opt_orig.outHeight > metrics.heightPixels || opt_orig.outWidth > metrics.widthPixels) {
			opt_orig.inSampleSize = 2;
		}

		if (opt_orig.outWidth > opt_orig.outHeight) {
			landscapeSampleSize = opt_orig.inSampleSize;
		} else {
			portraitSampleSize = opt_orig.inSampleSize;
		}

		opt_orig.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(context.getResources(), resId, opt_orig);
	}
}
