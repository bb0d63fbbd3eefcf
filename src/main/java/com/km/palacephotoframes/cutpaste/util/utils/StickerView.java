package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The paste screen's view: the frame with the cut-outs, stickers and text moved over it by touch,
 * as on the blend screen. In cut mode it shows the photo whole instead and a finger traces the
 * outline to cut; when the finger lifts, the tap listener's onTap gets the outline's bounds, the
 * outline and the traced points, all in view coordinates.
 */
public class StickerView extends com.km.palacephotoframes.smartblend.StickerView {

	/**
	 * Where the base bitmap is drawn in the view; both name the same area.
	 */
	public RectF bitmapRect = new RectF();
	/**
	 * onDraw updates both rectangles together, so they always hold the same area.
	 */
	public RectF imageRect = new RectF();

	/**
	 * Free-form until setCutMode is called.
	 */
	private StickerActivity.CutMode cutMode = StickerActivity.CutMode.FREE_FORM;
	private boolean cutEnabled;
	private OnTapListener tapListener;
	private Path tracePath = new Path();
	private List<Point> tracePoints = new ArrayList<Point>();
	private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint texturePaint;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tracePaint.setStyle(Paint.Style.STROKE);
		tracePaint.setStrokeWidth(4);
		tracePaint.setColor(Color.RED);
	}

	public void setCutMode(StickerActivity.CutMode cutMode) {
		this.cutMode = cutMode;
	}

	public StickerActivity.CutMode getCutMode() {
		return cutMode;
	}

	/**
	 * true: touches trace a cut on the photo; false: they move the pasted items.
	 */
	public void setMode(boolean cutEnabled) {
		this.cutEnabled = cutEnabled;
	}

	@Override
	public void setOnTapListener(OnTapListener listener) {
		super.setOnTapListener(listener);
		// Also kept here because cut mode calls onTap itself, without the base class.
		tapListener = listener;
	}

	/**
	 * Tiles the drawable behind the frame.
	 */
	public void setBackgroundTexture(int resId) {
		Bitmap texture = BitmapFactory.decodeResource(getResources(), resId);
		// Cleared first, so a resource that fails to decode removes the old texture too.
		texturePaint = null;
		if (texture != null) {
			texturePaint = new Paint();
			texturePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		invalidate();
	}

	/**
	 * Drops the traced outline so the user can cut again.
	 */
	public void reset() {
		tracePath.reset();
		// A new list rather than a cleared one, because the listener was given the previous list
		// itself.
		tracePoints = new ArrayList<Point>();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texturePaint != null) {
			canvas.drawPaint(texturePaint);
		}
		Bitmap bitmap = getBitmap();
		if (!cutEnabled) {
			super.onDraw(canvas);
			// In paste mode the rectangles follow the base class's clipRect. When either that or
			// the bitmap is missing, they keep their last values.
			if (bitmap != null && clipRect != null) {
				bitmapRect.set(clipRect);
				imageRect.set(clipRect);
			}
			return;
		}
		if (bitmap == null) {
			return;
		}
		// Fits the photo inside the view and keeps its aspect ratio. For 1000x500 in 800x800 the
		// scale is 0.8, so it is drawn 800x400 with its top at 200.
		float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		bitmapRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		imageRect.set(bitmapRect);
		canvas.drawBitmap(bitmap, null, bitmapRect, null);
		canvas.drawPath(tracePath, tracePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!cutEnabled) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		// Uses getAction, not the masked action, so a second finger's down and up events match no
		// case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch drops the previous outline.
			reset();
			tracePath.moveTo(x, y);
			tracePoints.add(new Point((int) x, (int) y));
			break;
		case MotionEvent.ACTION_MOVE:
			tracePath.lineTo(x, y);
			tracePoints.add(new Point((int) x, (int) y));
			break;
		case MotionEvent.ACTION_UP:
			// close joins the last point back to the first.
			tracePath.close();
			RectF bounds = new RectF();
			tracePath.computeBounds(bounds, true);
			if (tapListener != null) {
				// The listener gets a copy of the path but the live list of points.
				tapListener.onTap(bounds, new Path(tracePath), tracePoints);
			}
			break;
		}
		invalidate();
		return true;
	}
}
