package com.km.palacephotoframes.lwp.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import com.km.palacephotoframes.util.BitmapScaler;
import com.km.palacephotoframes.util.BitmapScaler.ScaleMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WallpaperBitmapLoader {

	/**
	 * Reassigned to a new list on each load, so code holding the old reference keeps the old
	 * bitmaps.
	 */
	public static ArrayList<Bitmap> bitmaps;
	private static int backgroundMode;
	private static SharedPreferences prefs;
	private static int screenHeight;
	private static int screenWidth;


	private static void loadFrameBitmaps(Context context) {
		for (int i = 0; i < FrameConfig.frameUris.size(); i++) {
			String uri = FrameConfig.frameUris.get(i);

			if (uri.contains("drawable://")) {
				int resId = FrameConfig.getFrameResId(uri);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 1 decodes at full resolution before cropping. At the default
				// ARGB_8888 config a 1080x1920 image briefly takes about 8 MB.
				options.inSampleSize = 1;
				Bitmap bmp = BitmapFactory.decodeResource(context
						.getResources(), resId, options);
				if (bmp != null && !bmp.isRecycled()) {
					// Upright rotations get a portrait-sized frame
					if (FrameConfig.orientation == 0
							|| FrameConfig.orientation == 180) {
						bmp = BitmapScaler.scale(bmp, 480, 800, ScaleMode.CROP);
					} else {
						bmp = BitmapScaler.scale(bmp, 800, 480, ScaleMode.CROP);
					}

					bitmaps.add(bmp);
				}
			} else {

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Only images already in ImageLoader's disk cache are used. Nothing is downloaded
				// here, so an uncached URI adds no bitmap.
				if (imageLoader.getDiskCache().get(uri).exists()) {
					String imagePath = imageLoader.getDiskCache()
							.get(uri).getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
					if (bmp != null && !bmp.isRecycled()) {
						if (FrameConfig.orientation == 0
								|| FrameConfig.orientation == 180)
							bmp = BitmapScaler.scale(bmp, 480, 800,
									ScaleMode.CROP);
						else
							bmp = BitmapScaler.scale(bmp, 800, 480,
									ScaleMode.CROP);
						bitmaps.add(bmp);
					}
				}
			}
		}
	}

	/**
	 * reload picks the source list: true loads wallpapers, false loads frames.
	 * background_wallpaper is read from the MyPrefs file, which is separate from the file
	 * WallpaperPrefs uses.
	 */
	public static void loadBitmaps(Context context, boolean reload) {
		prefs = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		backgroundMode = prefs.getInt("background_wallpaper",
				1);
		bitmaps = new ArrayList<Bitmap>();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		screenHeight = disp.getHeight();
		screenWidth = disp.getWidth();

		if (bitmaps != null && bitmaps.size() > 0) {
			bitmaps.clear();
		}

		if (reload) {
			loadWallpaperBitmaps(context);
		} else {
			if (bitmaps != null && bitmaps.size() > 0) {
				bitmaps.clear();
			}
			if (backgroundMode > 1)
				backgroundMode = 1;

			loadFrameBitmaps(context);
		}
	}

	/**
	 * Wallpapers are added at their decoded size, with no cropping or orientation handling, unlike
	 * the frame path.
	 */
	private static void loadWallpaperBitmaps(Context context) {

		for (int i = 0; i < FrameConfig.wallpaperUris.size(); i++) {
			String uri = FrameConfig.wallpaperUris.get(i);

			if (uri.contains("drawable://")) {
				int resId = FrameConfig.getFrameResId(uri);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				Bitmap bmp = BitmapFactory.decodeResource(context
						.getResources(), resId, options);
				if (bmp != null && !bmp.isRecycled()) {
					bitmaps.add(bmp);
				}
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageLoader.getDiskCache().get(uri).exists()) {
					String imagePath = imageLoader.getDiskCache()
							.get(uri).getAbsolutePath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
					if (bmp != null && !bmp.isRecycled()) {
						bitmaps.add(bmp);
					}
				}
			}
		}
	}
}
