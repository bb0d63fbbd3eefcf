/*
 * Edits a cut-out bitmap with finger strokes that erase pixels or, in adder mode, paint a restore
 * layer back, and in zoom mode lets the user pan, pinch-zoom and rotate the picture. A stroke is
 * recorded in screen coordinates. On release, finishStroke maps it into bitmap space with the
 * inverse of onDraw's pan, scale and rotation, burns it into new current, source and flipped
 * bitmaps, and saves the result to EditHistory for undo and redo. The current bitmap is static and
 * is also published through CutPasteConstants and BitmapHolder. Bitmaps must be set after layout,
 * which the load listener signals.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.flip.BitmapHolder;

import java.util.ArrayList;

/**
 * Gets scale and rotation callbacks from its own detectors, which onTouchEvent feeds only in zoom
 * mode.
 */
public class EraseView extends View implements PinchZoomDetector.ScaleListener ,RotationDetector.RotationListener{
	private Context context;
	private EditHistory history;
	/**
	 * Colour of the ring drawn behind the magnifier lens.
	 */
	private static final int RING_COLOR = Color.parseColor("#37343b");

	private int screenWidth;
	private int screenHeight;


	/**
	 * Brush width in screen pixels; when a stroke is burned into the bitmap it is divided by
	 * canvasScale, so 50 at scale 2 becomes 25.
	 */
	private int strokeWidth = 50;
	private Paint strokePaint;
	private Path currentPath;
	/**
	 * Trail of the current stroke at twice bitmap scale, drawn only inside the magnifier; it is
	 * reset when a stroke starts and when it ends.
	 */
	private Path previewPath;
	private float lastX;
	private float lastY;
	private ArrayList<BrushStroke> strokes = new ArrayList<BrushStroke>();

	/**
	 * 0 erases and 1 restores; setAdderMode sets it and each BrushStroke keeps the value it was
	 * made with.
	 */
	private int strokeMode = 0;
	private Bitmap magnifierBitmap;
	private Rect magnifierSrcRect;
	private Rect magnifierDstRect;
	private Paint fillPaint;
	private Bitmap glassBitmap;
	private Canvas magnifierCanvas;
	private Rect magnifierRect;
	private boolean magnifierOnRight = true;
	public boolean zoomMode = false;
	public boolean pendingReset = false;
	private boolean effectMode = false;
	private float scale; // Defaults to no scale
	/**
	 * Zoom that onDraw applies about the view centre; fitToView and pinch gestures set it.
	 */
	private float canvasScale = 1;
	private float xTranslate; // Defaults to no translation
	private float yTranslate; // Defaults to no translation
	/**
	 * The committed rotation; rotationDelta holds the live angle of a two-finger gesture and is
	 * added to this on finger up.
	 */
	private float rotationAngle = 0;
	private float rotationDelta = 0;
	private float panX = 0, panY = 0;
	private float touchX, touchY;
	/**
	 * The touch point mapped into bitmap coordinates by getExactTouchPoint, used as the centre of
	 * the magnified area.
	 */
	private float magnifierX, magnifierY;
	private boolean showMagnifier = false;
	/**
	 * Sizes the magnifier's source square: at 1 the lens shows the bitmap at twice its size, and
	 * larger values widen the source and lower the magnification.
	 */
	private float magnifierZoom = 1f;
	/**
	 * Static, so every EraseView shares this one bitmap and it outlives any single view.
	 */
	private static Bitmap currentBitmap;

	int pointerCount = 0;
	private float downX = 0;
	private float downY = 0;
	private float deltaX = 0;
	private float deltaY = 0;
	/**
	 * Set by a single-finger down in zoom mode; scale and rotation callbacks clear it so a
	 * two-finger gesture does not also pan.
	 */
	private boolean dragging = false;
	private LoadListener loadListener;
	public boolean autoMode = false;
	private RotationDetector rotationDetector;
	private PinchZoomDetector scaleDetector;
	/**
	 * The layer the adder paints back from, placed on the view like the current bitmap.
	 */
	private Bitmap restoreBitmap;

	public EraseView(Context context) {
		super(context);
		this.context = context;
		init(this.context);
		rotationDetector = new RotationDetector(this);
		scaleDetector = new PinchZoomDetector(this);
	}

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(this.context);
		rotationDetector = new RotationDetector(this);
		scaleDetector = new PinchZoomDetector(this);
	}

	public EraseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(this.context);
		rotationDetector = new RotationDetector(this);
		scaleDetector = new PinchZoomDetector(this);
	}
	/**
	 * The detector's factor replaces canvasScale outright rather than multiplying it, and any pan
	 * in progress stops.
	 */
	private void applyScale(float scale){
		dragging = false;
		canvasScale = scale;
	}
	/**
	 * Starts both the committed path and the magnifier trail afresh at the touch point.
	 */
	private void startStroke(float x, float y) {
		currentPath.reset();
		currentPath.moveTo(x, y);
		lastX = x;
		lastY = y;

		previewPath.reset();

	}

	/**
	 * Display size is read once here, so the magnifier is sized from the screen, not from this
	 * view.
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		history = new EditHistory(getContext());
		this.context = context;
		currentPath = new Path();

		previewPath = new Path();


		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);

		// CLEAR with a transparent colour sets every pixel under the stroke to fully transparent.
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		strokePaint.setColor(Color.TRANSPARENT);

		// A software layer lets the CLEAR stroke erase pixels already drawn into this view's own
		// layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);

		glassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glass);
		magnifierSrcRect = new Rect();
		// The lens is a square of half the screen width less 20 pixels, for example 520 on a
		// 1080-pixel-wide screen.
		magnifierRect = new Rect(0, 0, screenWidth / 2 - 20, screenWidth / 2 - 20);
		magnifierDstRect = new Rect(0, 0, magnifierRect.width(), magnifierRect.height());

		magnifierBitmap = Bitmap.createBitmap(magnifierRect.width(), magnifierRect.height(), Bitmap.Config.ARGB_8888);

		magnifierCanvas = new Canvas(magnifierBitmap);
	}

	// Moves the path, then rotates and scales it around (zoomX, zoomY)
	private void transformPath(Path path, float rotateAngle, float zoomRate, float moveX, float moveY, float zoomX,
							   float zoomY) {
		// Rotation and uniform scaling about the same centre commute, so the rotate-then-scale
		// order here gives the same result either way.
		Matrix matrix = new Matrix();
		// The offset is applied first, so the pan is undone in screen units before the scale
		// changes them.
		path.offset(moveX, moveY, path);
		matrix.postRotate(rotateAngle, zoomX, zoomY);
		matrix.postScale(zoomRate, zoomRate, zoomX, zoomY);
		path.transform(matrix);
	}
	/**
	 * Pans incrementally: each move adds only the movement since the previous event, then moves
	 * the anchor.
	 */
	private void handlePan(MotionEvent event) {
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				dragging = true;
				break;
			case MotionEvent.ACTION_UP:
				downX = 0;
				downY = 0;
				deltaX = 0;
				deltaY = 0;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					// For example, a down at (100,100) followed by a move to (110,95) adds 10 to
					// panX and subtracts 5 from panY.
					deltaX = event.getX() - downX;
					deltaY = event.getY() - downY;
					panX += deltaX;
					panY += deltaY;
					downX = event.getX();
					downY = event.getY();
					invalidate();
				}
				break;
		}

	}
	private void continueStroke(float x, float y) {
		currentPath.lineTo(x, y);
		lastX = x;
		lastY = y;
	}

	/**
	 * Inverts onDraw's transform: undo the pan, then rotate back and divide by the zoom about the
	 * view centre. At scale 2 with no pan or rotation in a 1000x1500 view, touch (600,750) maps to
	 * bitmap point (550,750).
	 */
	private void getExactTouchPoint() {
		magnifierX = touchX - panX;
		magnifierY = touchY - panY;
		Matrix matrix = new Matrix();
		// Rotating by 360 minus the angle equals rotating by its negative.
		matrix.postRotate(360 - (rotationAngle + rotationDelta), getWidth() / 2, getHeight() / 2);
		matrix.postScale(1f / canvasScale, 1f / canvasScale, getWidth() / 2, getHeight() / 2);
		float[] values = { magnifierX, magnifierY };
		matrix.mapPoints(values);
		magnifierX = values[0];
		magnifierY = values[1];
	}

	/**
	 * Commits the stroke: each release produces new bitmaps and exactly one history state.
	 */
	private void finishStroke() {
		// Gives the path at least one segment, even for a tap with no move.
		currentPath.lineTo(lastX, lastY);

		strokes.add(new BrushStroke(currentPath, strokeWidth, strokeMode));

		currentPath = new Path();


		// getErasedBitmap runs first and transforms the stroke paths in place, so the source and
		// flipped copies are drawn with paths already mapped into bitmap space.
		currentBitmap = getErasedBitmap();
		CutPasteConstants.sourceBitmap = getOrignalErasedBitmap();
		if (BitmapHolder.flippedBitmap != null) {
			BitmapHolder.flippedBitmap = getFlipedErasedBitmap();
		}
		System.gc();
		// Each finished stroke is saved as its own undo step.
		history.saveState(currentBitmap);

		// The strokes are now burned into the bitmaps, so the list is emptied and onDraw stops
		// drawing them.
		strokes.clear();
		invalidate();
		previewPath.reset();
	}

	/**
	 * Scales up only when the bitmap is smaller than the view in both directions, fitting 80% of
	 * the view. For a 1000x1500 view and a 400x300 bitmap, the targets are 800x1200 and the
	 * factors 2 and 4; 300*2=600 fits within 1200, so the scale is 2.
	 */
	private void fitToView() {
		if ((currentBitmap.getWidth() < getWidth()) && (currentBitmap.getHeight() < getHeight())) {
			float viewWidth = getWidth() * 0.8f;
			float viewHeight = getHeight() * 0.8f;
			float imgWidth = currentBitmap.getWidth();
			float imgHeight = currentBitmap.getHeight();
			float heightPercent = viewHeight / imgHeight;
			float widthPercent = viewWidth / imgWidth;
			if (imgHeight * widthPercent <= viewHeight) {
				canvasScale = widthPercent;
			} else {
				canvasScale = heightPercent;
			}
			scaleDetector.setScaleFactor(canvasScale);
		}
	}
	/**
	 * The restored bitmap becomes the current, source and flipped bitmap at once, all the same
	 * object.
	 */
	public void undo() {
		if (history.canUndo()) {
			Bitmap previous = history.undo();
			if (previous != null) {
				currentBitmap = previous;
				CutPasteConstants.sourceBitmap = currentBitmap;
				BitmapHolder.flippedBitmap = currentBitmap;
				System.gc();
			}
			invalidate();
		}
	}

	public void setStrokeWidth(int size) {
		strokeWidth = size;
	}

	/**
	 * Draws a round lens that shows the bitmap around the touch point at double size, plus the
	 * stroke trail, on a side of the screen away from the finger.
	 */
	public void drawMagnifier(Canvas canvas) {
		// The lens starts at the left margin, centred vertically; afterwards its left is never 0,
		// so this runs only once.
		if (magnifierRect.left == 0)
			magnifierRect.offsetTo(20, canvas.getHeight() / 2 - magnifierRect.height() / 2);
		if (getWidth() / 2 < magnifierRect.right)
			magnifierOnRight = true;
		else if (getWidth() / 2 > magnifierRect.left)
			magnifierOnRight = false;
		// A touch inside the lens moves it to the opposite edge, chosen by magnifierOnRight.
		if (magnifierRect.contains((int) touchX, (int) touchY) && magnifierOnRight)
			magnifierRect.offsetTo(20, canvas.getHeight() / 2 - magnifierRect.height() / 2);
		if (magnifierRect.contains((int) touchX, (int) touchY) && !magnifierOnRight)
			magnifierRect.offsetTo(canvas.getWidth() - (20 + magnifierRect.width()), canvas.getHeight() / 2
					- magnifierRect.height() / 2);

		// The width is divided in integers before the zoom is applied: 520/4=130, so a 260-pixel
		// source square fills the 520-pixel lens at 2x.
		int halfSrcLength = (int) (magnifierRect.width() / 4 * magnifierZoom);
		magnifierSrcRect = new Rect((int) magnifierX - halfSrcLength, (int) magnifierY - halfSrcLength,
				(int) magnifierX + halfSrcLength, (int) magnifierY + halfSrcLength);

		// draw actual magnifier onto magnifierCanvas
		Paint maskedPaint = new Paint();
		maskedPaint.setAntiAlias(true);
		// The buffer is cleared, an opaque circle is drawn, and then SRC_IN keeps the bitmap only
		// inside that circle.
		magnifierCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		magnifierCanvas.drawCircle(magnifierDstRect.centerX(), magnifierDstRect.centerY(),
				magnifierDstRect.width() / 2, maskedPaint);
		maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		magnifierCanvas.drawBitmap(currentBitmap, magnifierSrcRect, magnifierDstRect, maskedPaint);
		// draw current path onto magnifierCanvas

		Paint paint = new Paint(strokePaint);
		// The trail is scaled to match the 2x lens view: 50 at zoom 1 and canvasScale 2 gives 50.
		paint.setStrokeWidth(strokeWidth * (1 / magnifierZoom) * 2 / canvasScale);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Bitmap coordinates are doubled to match the lens magnification.
		float x = magnifierX * 2;
		float y = magnifierY * 2;
		if (previewPath.isEmpty())
			previewPath.moveTo(x, y);
		else
			previewPath.lineTo(x, y);
		// These shifts put the newest point at the lens centre, draw the trail, then shift back so
		// previewPath stays in doubled bitmap coordinates for the next frame.
		previewPath.offset(-x, -y);
		previewPath.offset(magnifierRect.width() / 2, magnifierRect.width() / 2);
		magnifierCanvas.drawPath(previewPath, paint);
		previewPath.offset(-(magnifierRect.width() / 2), -(magnifierRect.width() / 2));
		previewPath.offset(x, y);
		// draw glass bitmap onto magnifierCanvas
		magnifierCanvas.drawBitmap(glassBitmap, null, magnifierDstRect, null);

		// Done with canvas operations against bitmap; now time to draw to
		// display canvas
		// First draw the ring
		maskedPaint.setXfermode(null);
		maskedPaint.setColor(RING_COLOR);
		// The ring is the full lens width, and the magnified bitmap is drawn over it.
		canvas.drawCircle(magnifierRect.centerX(), magnifierRect.centerY(), magnifierRect.width() / 2, maskedPaint);

		// Now draw magnifierBitmap onto display canvas
		canvas.save();
		// The lens content turns with the picture, so it matches the on-screen orientation.
		canvas.rotate(rotationAngle + rotationDelta, magnifierRect.centerX(), magnifierRect.centerY());
		canvas.drawBitmap(magnifierBitmap, null, magnifierRect, null);
		canvas.restore();

	}
	/**
	 * Pinch callbacks change the zoom only in zoom mode.
	 */
	@Override
	public void onScale(PinchZoomDetector detector) {
		if (isZoomMode()) {
			float scaleFactor =  detector.getScaleFactor();
			applyScale(scaleFactor);
			invalidate();
		}
	}
	@Override
	public void onRotationChanged(RotationDetector rotationDetector) {
		if (isZoomMode()) {
			dragging = false;
			this.rotationDelta = rotationDetector.getAngle();
			invalidate();
		}
	}

	public void redo() {
		if (history.canRedo()) {
			Bitmap next = history.redo();

			if (next != null) {
				currentBitmap = next;
				CutPasteConstants.sourceBitmap = currentBitmap;
				BitmapHolder.flippedBitmap = currentBitmap;
				System.gc();
			}
			invalidate();
		}
	}

	/**
	 * Wipes the edit history and frees the shared bitmaps, setting each reference to null.
	 */
	public void clearBitmaps() {
		history.deleteAll(context);
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (CutPasteConstants.sourceBitmap != null) {
			CutPasteConstants.sourceBitmap.recycle();
			CutPasteConstants.sourceBitmap = null;
		}
		if (CutPasteConstants.resultBitmap != null) {
			CutPasteConstants.resultBitmap.recycle();
			CutPasteConstants.resultBitmap = null;
		}

		if (BitmapHolder.flippedBitmap != null) {
			BitmapHolder.flippedBitmap.recycle();
			BitmapHolder.flippedBitmap = null;
		}
		System.gc();
	}

	public boolean isZoomMode() {
		return zoomMode;
	}

	/**
	 * Also frees the lens artwork and its buffer; the history is left untouched.
	 */
	public void releaseBitmaps() {
		if (glassBitmap != null) {
			glassBitmap.recycle();
		}
		if (magnifierBitmap != null) {
			magnifierBitmap.recycle();
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}

		if (CutPasteConstants.sourceBitmap != null) {
			CutPasteConstants.sourceBitmap.recycle();
			CutPasteConstants.sourceBitmap = null;
		}
		if (CutPasteConstants.resultBitmap != null) {
			CutPasteConstants.resultBitmap.recycle();
			CutPasteConstants.resultBitmap = null;
		}
		System.gc();
	}

	public boolean isEffectMode() {
		return effectMode;
	}

	public void resetHistory() {
		history.deleteAll(context);
	}

	/**
	 * Renders the edit into a new view-sized ARGB_4444 bitmap: the current bitmap, then every
	 * pending stroke and the current path, each mapped into bitmap space.
	 */
	public Bitmap getErasedBitmap() {
		Bitmap workingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(workingBitmap);
		if (!currentBitmap.isRecycled())
			canvas.drawBitmap(currentBitmap, 0, 0, null);

		for (BrushStroke stroke : strokes) {
			Path strokePath = stroke.getPath();
			// Widths are converted to bitmap pixels too, for example a brush of 40 at scale 2
			// becomes 20.
			strokePaint.setStrokeWidth(stroke.getBrushSize() * (1 / canvasScale));
			transformPath(strokePath, 360 - rotationAngle, 1f / canvasScale, -panX, -panY, canvas.getWidth() / 2, canvas
					.getHeight() / 2);
			canvas.drawPath(strokePath, strokePaint);
		}
		strokePaint.setStrokeWidth(strokeWidth * (1 / canvasScale));
		transformPath(currentPath, 360 - rotationAngle, 1f / canvasScale, -panX, -panY, canvas.getWidth() / 2, canvas
				.getHeight() / 2);
		canvas.drawPath(currentPath, strokePaint);
		// Restores the screen-unit width that onDraw uses.
		strokePaint.setStrokeWidth(strokeWidth);

		return workingBitmap;
	}

	/**
	 * Draws the paths as they stand, with no transform of its own; finishStroke calls it only when
	 * a flipped bitmap exists.
	 */
	public Bitmap getFlipedErasedBitmap() {

		Bitmap workingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(workingBitmap);

		if (!BitmapHolder.flippedBitmap.isRecycled())
			canvas.drawBitmap(BitmapHolder.flippedBitmap, 0, 0, null);

		for (BrushStroke stroke : strokes) {
			Path strokePath = stroke.getPath();
			strokePaint.setStrokeWidth(stroke.getBrushSize() * (1 / canvasScale));
			canvas.drawPath(strokePath, strokePaint);
		}
		strokePaint.setStrokeWidth(strokeWidth * (1 / canvasScale));
		canvas.drawPath(currentPath, strokePaint);
		strokePaint.setStrokeWidth(strokeWidth);

		return workingBitmap;
	}

	/**
	 * Needs CutPasteConstants.sourceBitmap set, as setPickedBitmap does; like the flipped version,
	 * it applies no path transform itself.
	 */
	public Bitmap getOrignalErasedBitmap() {
		Bitmap workingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(workingBitmap);

		if (!CutPasteConstants.sourceBitmap.isRecycled())
			canvas.drawBitmap(CutPasteConstants.sourceBitmap, 0, 0, null);

		for (BrushStroke stroke : strokes) {
			Path strokePath = stroke.getPath();
			strokePaint.setStrokeWidth(stroke.getBrushSize() * (1 / canvasScale));

			canvas.drawPath(strokePath, strokePaint);
		}
		strokePaint.setStrokeWidth(strokeWidth * (1 / canvasScale));

		canvas.drawPath(currentPath, strokePaint);
		strokePaint.setStrokeWidth(strokeWidth);

		return workingBitmap;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	public float getScale() {
		return scale;
	}


	public float getXTranslate() {
		return xTranslate;
	}


	public float getYTranslate() {
		return yTranslate;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * Frees the current and shared bitmaps when the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (CutPasteConstants.sourceBitmap != null) {
			CutPasteConstants.sourceBitmap.recycle();
			CutPasteConstants.sourceBitmap = null;
		}
		if (CutPasteConstants.resultBitmap != null) {
			CutPasteConstants.resultBitmap.recycle();
			CutPasteConstants.resultBitmap = null;
		}
		System.gc();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Outside zoom mode the bitmap is drawn transformed while strokes are drawn in raw screen
	 * coordinates, where the touches were recorded; in zoom mode both share the transform.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (!zoomMode && (currentBitmap != null) && (!currentBitmap.isRecycled())) {
			canvas.save();
			canvas.translate(panX, panY);
			canvas.scale(canvasScale, canvasScale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(rotationAngle + rotationDelta, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawBitmap(currentBitmap, 0, 0, null);
			canvas.restore();
			canvas.save();
			// These are identity transforms, so the strokes are drawn exactly where the finger
			// moved.
			canvas.translate(0, 0);
			canvas.scale(1, 1, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(0, canvas.getWidth() / 2, canvas.getHeight() / 2);
			for (BrushStroke stroke : strokes) {
				Path strokePath = stroke.getPath();

				strokePaint.setStrokeWidth(stroke.getBrushSize());
				canvas.drawPath(strokePath, strokePaint);

			}
			strokePaint.setStrokeWidth(strokeWidth);
			canvas.drawPath(currentPath, strokePaint);

			canvas.restore();

		} else if (currentBitmap != null && !currentBitmap.isRecycled() && zoomMode) {
			canvas.save();
			canvas.translate(panX, panY);
			canvas.scale(canvasScale, canvasScale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.rotate(rotationAngle + rotationDelta, canvas.getWidth() / 2, canvas.getHeight() / 2);
			canvas.drawBitmap(currentBitmap, 0, 0, null);
			for (BrushStroke stroke : strokes) {
				Path strokePath = stroke.getPath();

				strokePaint.setStrokeWidth(stroke.getBrushSize());
				canvas.drawPath(strokePath, strokePaint);

			}
			strokePaint.setStrokeWidth(strokeWidth);
			canvas.drawPath(currentPath, strokePaint);

			
			canvas.restore();

		}
		// The lens appears only while drawing in edit mode, and only if the setting enabled it at
		// touch down.
		if (showMagnifier && !zoomMode) {
			getExactTouchPoint();
			drawMagnifier(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fires the load listener once, at the first non-zero size, so callers know getWidth and
		// getHeight are valid for setPickedBitmap.
		if (w > 0 && h > 0 && loadListener != null) {
			loadListener.onLoaded();
			loadListener = null;
		}
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Routes touches by mode: edit mode draws strokes, zoom mode pans, scales and rotates, and
	 * effect mode ignores input.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pointerCount = event.getPointerCount();
		if (!isZoomMode() && !isEffectMode()) {
			touchX = event.getX();
			touchY = event.getY();
			// getAction is not masked, so secondary-pointer actions fall through to the default
			// case.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startStroke(touchX, touchY);

					if (SettingsHelper.isMagnifyAdvancedEditEnabled(getContext())) {
						showMagnifier = true;
					}

					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					continueStroke(touchX, touchY);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					showMagnifier = false;
					finishStroke();
					break;
				default:
					break;
			}
		} else if (isZoomMode() && !isEffectMode()) {
			// Both detectors see every zoom-mode event before panning is considered.
			rotationDetector.onTouchEvent(event);
			scaleDetector.onTouchEvent(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rotationDelta = 0;
					if (pointerCount <= 1) {
						handlePan(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					pointerCount = event.getPointerCount();
					if (pointerCount <= 1) {
						handlePan(event);
					}
					break;
				case MotionEvent.ACTION_UP:
					downX = 0;
					downY = 0;
					// Folds the finished gesture's angle into the committed rotation.
					this.rotationAngle += rotationDelta;
					rotationDelta = 0;
					break;
			}
		}
		// Returning true in every mode keeps the rest of each gesture coming to this view.
		return true;
	}



	public void setAutoMode(boolean autoMode) {
		this.autoMode = autoMode;
	}

	/**
	 * Replaces only the displayed bitmap; the history and the shared holders are not updated.
	 */
	public void setEffectBitmap(Bitmap workingBitmap) {
		currentBitmap = workingBitmap;
		invalidate();
	}

	public void setEffectMode(boolean set) {
		effectMode = set;
	}

	public void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Needs the view laid out, since fitting and centring use its size; the centred result becomes
	 * the current, source and result bitmap and the first history state.
	 */
	public void setPickedBitmap(Bitmap source) {
		currentBitmap = source;
		fitToView();
		currentBitmap = BitmapUtils.centerOnCanvas(currentBitmap, this.getWidth(), this.getHeight());
		CutPasteConstants.sourceBitmap = currentBitmap;
		CutPasteConstants.resultBitmap = currentBitmap;
		history.saveState(currentBitmap);
		invalidate();

	}

	/**
	 * Sets the cut-out to edit and the layer the adder restores from; like setPickedBitmap it must
	 * be called after layout.
	 */
	public void setBitmaps(Bitmap original, Bitmap trimmed) {
		if (trimmed != null) {
			restoreBitmap = BitmapUtils.centerOnCanvas(trimmed, this.getWidth(), this.getHeight());
		}
		setPickedBitmap(original);
	}

	/**
	 * In adder mode a stroke paints the restore layer back instead of erasing.
	 */
	public void setAdderMode(boolean set) {
		// Adder mode paints the restore layer through a shader with no transfer mode; the black
		// colour only makes the paint opaque, so the shader's pixels show as they are.
		strokeMode = set ? 1 : 0;
		if (set && restoreBitmap != null) {
			strokePaint.setXfermode(null);
			strokePaint.setColor(Color.BLACK);
			strokePaint.setShader(new BitmapShader(restoreBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		} else {
			strokePaint.setColor(Color.TRANSPARENT);
			strokePaint.setShader(null);
			strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
	}

	public void setZoom(boolean set) {
		zoomMode = set;
		invalidate();
	}

	

	
}
