package com.km.palacephotoframes.lwp.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.util.BitmapScaler;
import com.km.palacephotoframes.util.BitmapScaler.ScaleMode;

public class CustomPagerForLiveWallpaper extends View {
	Bitmap bitmap;
	Context context;
	Paint paint;
	int offsetX = 0;
	int offsetY = 0;
	Drawable background;
	Rect frameRect;
	int viewWidth, viewHeight;
	private String imageSource;

	public CustomPagerForLiveWallpaper(Context context) {
		super(context);
		this.context = context;
		paint = new Paint();
	}

	public CustomPagerForLiveWallpaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
	}

	public void onPrepare() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background covers the whole fitted area, and the image is then stretched into
		// frameRect, 10 pixels in from each edge.
		if (bitmap != null) {
			background.draw(canvas);
			canvas.drawBitmap(bitmap, null, frameRect, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		onPrepare();
		if (imageSource.contains("drawable://")) {
			int frameID = FrameConfig.getFrameResId(imageSource);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of each dimension, so a 1200x2000 resource
			// becomes 300x500 before fitting.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeResource(getResources(),
					frameID, options);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap = BitmapScaler.scale(bitmap, w, h, ScaleMode.FIT);
				// Centers the scaled bitmap. For example, a 720-wide view and a 600-wide bitmap
				// give offsetX 60.
				offsetX = (w - bitmap.getWidth()) / 2;
				offsetY = (h - bitmap.getHeight()) / 2;
				background = getResources().getDrawable(
						R.drawable.bg_frames_small);
				frameRect = new Rect(offsetX + 10, offsetY + 10, offsetX
						+ bitmap.getWidth() - 10, offsetY + bitmap.getHeight()
						- 10);
				background.setBounds(offsetX, offsetY,
						offsetX + bitmap.getWidth(), offsetY
								+ bitmap.getHeight());
			}
		}
		invalidate();
	}

	public void setImageResource(String uri) {
		imageSource = uri;
	}

}
