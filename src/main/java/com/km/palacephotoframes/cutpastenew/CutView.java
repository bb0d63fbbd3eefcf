/*
 * Draws the bitmap scaled to fit and centred, refitted when the bitmap or view size changes, and
 * turns touches into a cut once setMode(true) is called. A touch-down starts a trace and sends
 * TRACE_STARTED, moves extend the free-hand path, and lifting builds the final outline in
 * finishTrace, keeps a copy for saveCut and getEdgePath and calls onCutComplete; a cancel clears
 * the trace and sends TRACE_CLEARED. While a finger is down an optional magnifier redraws photo
 * and trace at twice the size.
 */
package com.km.palacephotoframes.cutpastenew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;
import com.km.palacephotoframes.cutpaste.util.utils.SettingsHelper;
import com.km.palacephotoframes.cutpastenew.event.CutEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo fitted in the view and lets the user trace the cut on it: a free-hand outline
 * (exact and smart cut) or a dragged box (square and circle). When the finger lifts the listener
 * gets the outline's bounds, the outline and the traced points, in view coordinates.
 */
public class CutView extends View {

	/**
	 * onCutComplete gets the finished cut; onCutEvent gets the start and clear notices, with this
	 * view as source.
	 */
	public interface CutListener {
		public void onCutComplete(RectF bounds, Path path, List<Point> points);

		public void onCutEvent(Object source, CutEvent event);
	}

	/**
	 * Where the photo is drawn in the view; cutBounds is the same area as floats.
	 */
	public Rect clippingRect = new Rect();
	public RectF cutBounds = new RectF();

	private Bitmap bitmap;
	private CutListener listener;
	private CutActivity.CutMode cutMode = CutActivity.CutMode.SMART_CUT;
	private boolean cutEnabled;
	private Path tracePath = new Path();
	private List<Point> tracePoints = new ArrayList<Point>();
	/**
	 * Touch-down and current finger positions; the shape modes build their box from these two
	 * corners.
	 */
	private float startX, startY, touchX, touchY;
	/**
	 * True from touch-down to lift or cancel; the drag box and the magnifier are drawn only then.
	 */
	private boolean touching;
	private boolean showMagnifier;
	/**
	 * The last finished cut, kept so saveCut and getEdgePath can hand it out again; null until a
	 * trace finishes.
	 */
	private RectF lastBounds;
	private Path lastPath;
	private List<Point> lastPoints;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutView(Context context) {
		super(context);
		init();
	}

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4);
		ringPaint.setColor(Color.WHITE);
	}

	public void setOnActionListener(CutListener listener) {
		this.listener = listener;
	}

	public void setCutMode(CutActivity.CutMode cutMode) {
		this.cutMode = cutMode;
		// Switching mode drops the outline on screen, but the last finished cut stays for saveCut.
		tracePath.reset();
		invalidate();
	}

	public CutActivity.CutMode getCutMode() {
		return cutMode;
	}

	/**
	 * true lets the user trace on the photo.
	 */
	public void setMode(boolean cutEnabled) {
		this.cutEnabled = cutEnabled;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Fitting needs the view size; before layout it does nothing, and onSizeChanged fits the
		// bitmap later.
		fitBitmap();
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Rect getClippingRect() {
		return clippingRect;
	}

	/**
	 * The last outline, closed.
	 */
	public Path getEdgePath() {
		// A copy, so callers can change it without touching the stored cut; empty before any cut.
		return lastPath == null ? new Path() : new Path(lastPath);
	}

	/**
	 * A new view-sized bitmap with the photo where the view shows it.
	 */
	public Bitmap getViewSizeImage() {
		// Needs a laid-out view and a bitmap; the area outside clippingRect stays transparent.
		Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawBitmap(bitmap, null, clippingRect, bitmapPaint);
		return image;
	}

	/**
	 * Hands the last outline to the listener again.
	 */
	public void saveCut() {
		if (lastPath != null && listener != null) {
			// Fresh copies each time, so the listener may keep or change them.
			listener.onCutComplete(new RectF(lastBounds), new Path(lastPath), new ArrayList<Point>(lastPoints));
		}
	}

	private void fitBitmap() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio keeps the whole photo visible: a 2000x1000 photo in a 1080x1500 view
		// scales by 0.54 to 1080x540, with top 480.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		int width = Math.round(bitmap.getWidth() * scale);
		int height = Math.round(bitmap.getHeight() * scale);
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		clippingRect.set(left, top, left + width, top + height);
		cutBounds.set(clippingRect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitBitmap();
	}

	private boolean isShapeMode() {
		return cutMode == CutActivity.CutMode.SQUARE || cutMode == CutActivity.CutMode.CIRCLE;
	}

	private RectF dragRect() {
		// Ordered so the box is valid whichever way the finger dragged: from (300,400) to
		// (100,150) gives left 100, top 150, right 300, bottom 400.
		return new RectF(Math.min(startX, touchX), Math.min(startY, touchY), Math.max(startX, touchX), Math.max(
				startY, touchY));
	}

	private void drawTrace(Canvas canvas) {
		linePaint.setColor(SettingsHelper.getColor(getContext()));
		// Smart cut shows the band that edge detection sorts into subject and background.
		linePaint.setStrokeWidth(cutMode == CutActivity.CutMode.SMART_CUT ? CutPasteConstants.STROKE_WIDTH : 4);
		// While dragging in square or circle mode the box follows the finger; after lifting, the
		// path built by finishTrace is drawn instead.
		if (isShapeMode() && touching) {
			if (cutMode == CutActivity.CutMode.CIRCLE) {
				canvas.drawOval(dragRect(), linePaint);
			} else {
				canvas.drawRect(dragRect(), linePaint);
			}
		} else {
			canvas.drawPath(tracePath, linePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, clippingRect, bitmapPaint);
		drawTrace(canvas);
		if (touching && showMagnifier) {
			// A circle in the top corner away from the finger shows the area under it at twice
			// the size.
			float radius = Math.min(getWidth(), getHeight()) / 6f;
			// The lens goes on the side away from the finger: a touch in the left half puts it at
			// the right.
			float cx = touchX < getWidth() / 2 ? getWidth() - radius - 10 : radius + 10;
			float cy = radius + 10;
			Path circle = new Path();
			circle.addCircle(cx, cy, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(circle);
			canvas.drawColor(Color.BLACK);
			Matrix matrix = new Matrix();
			// Scales by 2 around the touch point, then moves that point to the lens centre, so
			// what lies under the finger appears in the middle.
			matrix.setScale(2, 2, touchX, touchY);
			matrix.postTranslate(cx - touchX, cy - touchY);
			canvas.concat(matrix);
			canvas.drawBitmap(bitmap, null, clippingRect, bitmapPaint);
			drawTrace(canvas);
			canvas.restore();
			// Drawn after restore, outside the clip and scale, so the ring sits on the lens edge
			// at normal width.
			canvas.drawCircle(cx, cy, radius, ringPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!cutEnabled || bitmap == null) {
			// Returning false lets the touch pass on when cutting is off or there is no photo; the
			// view then gets no more events of that gesture.
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = touchX;
			startY = touchY;
			touching = true;
			// Read once per touch, so a changed setting applies from the next trace.
			showMagnifier = SettingsHelper.isMagnifyCutEnabled(getContext());
			tracePath.reset();
			// A new list rather than clear, because the previous free-hand cut handed its list to
			// the listener as is.
			tracePoints = new ArrayList<Point>();
			tracePath.moveTo(touchX, touchY);
			tracePoints.add(new Point((int) touchX, (int) touchY));
			if (listener != null) {
				listener.onCutEvent(this, new CutEvent(CutEvent.TRACE_STARTED));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Shape modes also grow the path here, but finishTrace replaces it with the box.
			tracePath.lineTo(touchX, touchY);
			tracePoints.add(new Point((int) touchX, (int) touchY));
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			finishTrace();
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A cancelled gesture leaves the last finished cut as it was.
			tracePath.reset();
			if (listener != null) {
				listener.onCutEvent(this, new CutEvent(CutEvent.TRACE_CLEARED));
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void finishTrace() {
		RectF bounds;
		List<Point> points;
		// Shape modes turn the two corners into a rectangle or oval path; free-hand closes the
		// traced path and measures its bounds.
		if (isShapeMode()) {
			bounds = dragRect();
			tracePath.reset();
			if (cutMode == CutActivity.CutMode.CIRCLE) {
				tracePath.addOval(bounds, Path.Direction.CW);
			} else {
				tracePath.addRect(bounds, Path.Direction.CW);
			}
			// CutActivity adds the box's corners itself for the shape modes.
			points = new ArrayList<Point>();
		} else {
			// close joins the last point back to the touch-down point, so an open stroke still
			// encloses an area.
			tracePath.close();
			bounds = new RectF();
			tracePath.computeBounds(bounds, true);
			points = tracePoints;
		}
		lastBounds = bounds;
		// Stored as copies, separate from tracePath, which the next touch-down resets.
		lastPath = new Path(tracePath);
		lastPoints = new ArrayList<Point>(points);
		if (listener != null) {
			// points goes out as is; for free-hand it is tracePoints, which the next touch-down
			// replaces rather than clears.
			listener.onCutComplete(new RectF(bounds), new Path(tracePath), points);
		}
	}
}
