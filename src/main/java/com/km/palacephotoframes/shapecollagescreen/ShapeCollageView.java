/*
 * Builds a shape collage view from layers: a background bitmap clipped to a centered square, a
 * list of images, shapes and sticker items, highlight overlay stickers outlined by a dashed path,
 * and freehand brush strokes. Touches are routed by mode. With zoomBackground on, pinch and drag
 * move the background rectangle but undo any step that would stop it covering the square. With
 * freehand mode on, each gesture builds a brush from the stored style settings and keeps it as a
 * stroke. Otherwise, overlay stickers are hit-tested first and everything else goes to
 * GestureHandler, which calls back findItemAt, describeItem, transformItem, bringToFront and
 * notifyTap. setBackgroundBitmap creates the rectangles that the zoom path and background drawing
 * use, and it reads the laid-out view size.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.CalligraphyBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.FlowBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.ImageBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.RibbonBrush;
import com.km.drawonphotolib.brushes.ScatterBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SolidBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.StampBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.palacephotoframes.cutpastenew.PaintStroke;
import com.km.palacephotoframes.frames.PinchZoomDetector;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.BitmapSticker;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

import java.util.ArrayList;
import java.util.List;

public class ShapeCollageView extends View implements PinchZoomDetector.ScaleListener, GestureHandler.TouchTarget {
	/**
	 * Mixed list of ImageEntity, ShapeEntity and StickerItem objects. Within each draw pass, list
	 * order is paint order, and the last element is the one applyEffectToRect and placeSticker act
	 * on.
	 */
	private ArrayList<Object> images = new ArrayList<Object>();
	/**
	 * Latest touch state, copied in bringToFront and transformItem and read by drawPointers.
	 */
	private GestureHandler.TouchPoint touchPoint = new GestureHandler.TouchPoint();
	private boolean showPointers = true;
	/**
	 * Read in describeItem. With the value 1, (mirrorFlags & 2) is 0, so the first flag passed is
	 * true and the second is false, and (mirrorFlags & 1) is nonzero, so the last flag is true.
	 */
	private int mirrorFlags = 1;
	private Paint pointerPaint = new Paint();
	public RectF bounds = new RectF();
	/**
	 * Overlay stickers are drawn between the two image passes and hit-tested first on ACTION_DOWN.
	 * Each sticker's index field is what OnButtonClickListener receives.
	 */
	public ArrayList<BitmapSticker> stickers = new ArrayList<BitmapSticker>();
	/**
	 * When true, onDraw neither creates the highlight sticker nor draws any overlay sticker or
	 * dashed outline.
	 */
	public boolean hideOverlays = false;

	private Paint dashPaint;
	private OnShapeTapListener tapListener;
	private Path svgPath;
	private OnButtonClickListener buttonClickListener;
	RectF highlightRect;
	private Bitmap overlayBitmap;
	/**
	 * Becomes true once the highlight sticker exists and is never reset, so at most one highlight
	 * sticker is ever created by this view.
	 */
	private boolean overlayAdded;

	
	/**
	 * Last total scale reported by the pinch detector, applied relative to baseImageRect.
	 */
	private float scaleFactor = 1.0f;
	/**
	 * Where the background bitmap is drawn. Drag and pinch move it, but any step that would leave
	 * squareRect uncovered is reverted.
	 */
	private RectF imageRect;
	/**
	 * Rectangle that pinch scaling starts from. Each drag move and each ACTION_UP copy imageRect
	 * into it, so the next pinch begins at the current position.
	 */
	private RectF baseImageRect;
	/**
	 * Largest square centered in the view. It is the clip for all layered drawing and the area the
	 * background must always cover.
	 */
	private Rect squareRect;
	private float touchStartX;
	private float touchStartY;
	private GestureHandler gestureDetector = new GestureHandler(this);
	Matrix transformMatrix = new Matrix();
	private boolean zoomBackground;

	private Bitmap backgroundBitmap;
	private PinchZoomDetector scaleController;
	 
	// DRAWING STUFF
	 public Path drawPath;
	 public Paint brushPaint;
	 public ArrayList<PaintStroke> cutPieces;
	private int drawColor = Color.WHITE;
	private int brushSize = 10;

	private boolean freeHandMode;

 
	/**
	 * Finished freehand strokes, drawn in order after all images. Strokes are only ever added
	 * here, on ACTION_UP.
	 */
	private List<DrawingObject> strokes = new ArrayList<DrawingObject>();
	private Context context;
	/**
	 * Stroke in progress, drawn after the finished strokes until ACTION_UP moves it into strokes.
	 */
	private DrawingObject currentBrush;
	/**
	 * brushColor, brushStyle, brushTexture and brushFlow are copied in by setDrawingObject and
	 * used when ACTION_DOWN builds a brush. brushFlow reaches only FLOW brushes; brushTexture
	 * reaches only the density-based styles.
	 */
	private int brushColor;
	private int brushStyle;
	private int brushTexture;
	private float brushFlow;

	/**
	 * Set by onScale and cleared on ACTION_UP. While it is set, drag moves are ignored so that a
	 * pinch does not also pan.
	 */
	private boolean scaling=false;

	/**
	 * The one- and two-argument constructors chain into the three-argument one, so the software
	 * layer and initBrushPaint are applied again after it. Each run replaces the paint, path,
	 * piece list and pinch detector.
	 */
	public ShapeCollageView(Context context) {
		this(context,  null);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		this.context=context;
		
		initBrushPaint();
	}
	
	public ShapeCollageView(Context context, AttributeSet attrs) {
		this(context,  attrs, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		
		initBrushPaint();
	}
	
	public ShapeCollageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		this.context=context;
		
		initBrushPaint();
	}


	/**
	 * Scales the source's aspect ratio until it covers the destination, then centers it. Example:
	 * a 400x200 bitmap into the square (0,0,300,300) gives w = 2*300 = 600 and h = 300; 300 > 600
	 * is false, so the 600x300 rect is centered to (-150,0,450,300). A 200x400 bitmap gives w =
	 * 150 < 300, so it switches to w = 300 and h = 600. The int casts truncate sizes.
	 */
	private RectF fitRectInside(Rect source, Rect destination) {
		// bitmap is wider than it is higher compared to dest
		int w = (int)(((float)source.width() / (float)source.height()) * destination.height());
		int h = destination.height();
		if (destination.width() > w) {
			// bitmap is not wide enough, so base on width instead..
			w = destination.width();
			h = (int)(((float)source.height() / (float)source.width()) * destination.width());
		}

		RectF r = new RectF(0, 0, w, h);
		r.offsetTo(destination.centerX() - r.centerX(), destination.centerY() - r.centerY());

		return r;
	}


	/**
	 * Draws nothing unless a finger is down. Otherwise it outlines at most two touch points in
	 * green, with radius 20*size*2 (40 times the reported pointer size), and joins two points with
	 * a line.
	 */
	private void drawPointers(Canvas canvas) {
		if (! touchPoint.isDown()) {
			return;
		}

		pointerPaint.setColor(0xff00ff00);
		pointerPaint.setStrokeWidth(1);
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setAntiAlias(true);

		float[] x = touchPoint.getXs();
		float[] y = touchPoint.getYs();
		float[] p = touchPoint.getSizes();

		int pointerRadius = 20;
		int count = Math.min(touchPoint.getPointCount(), 2);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x[i], y[i], pointerRadius * p[i] * 2, pointerPaint);
		}

		if (count == 2) {
			pointerPaint.setStrokeWidth(2);
			canvas.drawLine(x[0], y[0], x[1], y[1], pointerPaint);
		}
	}

	/**
	 * Pans one axis at a time: each axis offset is undone if imageRect would no longer contain
	 * squareRect. That way the picture can still slide along the other axis when one edge is
	 * reached.
	 */
	private void handleDragTouch(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// On lift, the current rect becomes the base and the detector scale returns to 1,
				// so the next pinch multiplies from the present size instead of reapplying the old
				// factor.
				baseImageRect.set(imageRect);

				scaling = false;
				scaleController.setScale(1.0f);
				
				break;
			case MotionEvent.ACTION_MOVE:
				if (! scaling) {
					imageRect.offset(event.getX() - touchStartX, 0);
					if (! imageRect.contains(squareRect.left, squareRect.top, squareRect.right, squareRect.bottom)) {
						imageRect.offset(touchStartX - event.getX(), 0);
					}
					imageRect.offset(0, event.getY() - touchStartY);
					if (! imageRect.contains(squareRect.left, squareRect.top, squareRect.right, squareRect.bottom)) {
						imageRect.offset(0, touchStartY - event.getY());
					}
					baseImageRect.set(imageRect);

					// The start point follows every processed move, so each offset is the delta
					// since the previous event, even when that delta was reverted.
					touchStartX = event.getX();
					touchStartY = event.getY();

				}
				break;
			}

		invalidate();
	}
	
	private void initBrushPaint() {
		
		 brushPaint = new Paint();
		 brushPaint.setStrokeWidth(brushSize);
		 brushPaint.setAntiAlias(true);
		 brushPaint.setDither(true);
		 brushPaint.setStyle(Paint.Style.STROKE);
		 brushPaint.setStrokeJoin(Paint.Join.ROUND);
		 brushPaint.setStrokeCap(Paint.Cap.ROUND);
		 brushPaint.setColor(drawColor);
		 
		 drawPath = new Path();
		 cutPieces = new ArrayList<PaintStroke>();
		 
		 
		 // The pinch detector calls back onScale on this view; with a minimum of 0, it is the
		 // containment check in onScale that stops the background from shrinking below the square.
		 scaleController = new PinchZoomDetector(this);
		 scaleController.setMinScale(0);
	}

	/**
	 * Runs two passes from last to first, so later items win within a pass. The first pass accepts
	 * on-top images and sticker items; the second accepts the remaining images and shapes. An
	 * on-top image under the finger therefore beats a regular image added after it. Returns null
	 * when nothing contains the point.
	 */
	@Override
	public Object findItemAt(GestureHandler.TouchPoint dp) {
		float x = dp.getX();
		float y = dp.getY();

		int len = images.size();
		for (int i = len - 1; i >= 0; i --) {
			Object o = images.get(i);
			if (o instanceof ImageEntity) {
				ImageEntity di = (ImageEntity) o;
				if (di.isOnTop() && di.containsPoint(x, y)) {
					return o;
				}
			} else if (o instanceof StickerItem) {
				StickerItem sticker = (StickerItem) o;
				if (sticker.containsPoint(x, y)) {
					return o;
				}
			}
		}

		for (int i = len - 1; i >= 0; i --) {
			Object o = images.get(i);
			if (o instanceof ImageEntity) {
				ImageEntity di = (ImageEntity) o;
				if (!di.isOnTop() && di.containsPoint(x, y)) {
					return o;
				}
			} else if (o instanceof ShapeEntity) {
				ShapeEntity shape = (ShapeEntity) o;
				if (shape.containsPoint(x, y)) {
					return o;
				}
			}
		}

		return null;
	}
	
	/**
	 * position indexes stickers, not images. A hidden sticker is neither drawn nor hit by taps; an
	 * index out of range throws.
	 */
	public void hideOverlay(int position) {
		stickers.get(position).hidden=true;
	}

	/**
	 * Acts only on the last element of images. With no rect, it reloads an image; with a rect and
	 * a path, it masks an image by the path; with only a rect, it masks a shape or an image by the
	 * rect. Other types are left alone, and an empty images list makes get(-1) throw. No redraw is
	 * requested here.
	 */
	public void applyEffectToRect(Context ctx,RectF r,Path p) {
		Resources res = ctx.getResources();
		int len = images.size();

		if(r == null){
			if(images.get(len - 1) instanceof ImageEntity) {

				((ImageEntity)images.get(len - 1)).reload(res);
			}		
		}else if(p!=null){

			if(images.get(len - 1) instanceof ImageEntity) {
				((ImageEntity)images.get(len - 1)).applyPathMask(res,r,p);
			} 
		}else {

			if(images.get(len - 1) instanceof ShapeEntity) {
				((ShapeEntity)images.get(len - 1)).applyRectMask(res,r);
			} else if(images.get(len - 1) instanceof ImageEntity) {
				((ImageEntity)images.get(len - 1)).applyRectMask(res,r);
			} 
		}
	}
	
	/**
	 * Shares applyEffectToRect's last-element rule, including the throw on an empty images list.
	 */
	public void placeSticker(Context ctx,boolean place, int[] position){
		Resources res = ctx.getResources();
		int len = images.size();
		
		// With place set, a last image is reloaded while a last sticker is placed at position;
		// with it false, nothing happens.
		if(place){
			if(images.get(len - 1) instanceof ImageEntity) {
				
				((ImageEntity)images.get(len - 1)).reload(res);
			} else if(images.get(len - 1) instanceof StickerItem) {
				((StickerItem)images.get(len - 1)).placeAt(res, position);
			}
		}
	}
	
	/**
	 * Only stores the values. The sticker is built on a later onDraw, and only while overlayAdded
	 * is still false, so later calls change neither its bitmap nor its position.
	 */
	public void setOverlay(RectF highlight,Bitmap overlay) {
		this.highlightRect=highlight;
		this.overlayBitmap=overlay;
		
	}
	
	/**
	 * Scales baseImageRect about its own center by the detector's total scale. For example, a base
	 * of (-150,0,450,300) at scale 1.5 becomes (-300,-75,600,375). If the result no longer
	 * contains squareRect, the saved previous imageRect is restored, so zooming out stops at the
	 * last size that still covered the square.
	 */
	@Override
	public void onScale(PinchZoomDetector mScaleDetector) {
		scaling=true;
		
		float tmpLeft = imageRect.left;
		float tmpTop = imageRect.top;
		float tmpRight = imageRect.right;
		float tmpBottom = imageRect.bottom;
		
		scaleFactor = mScaleDetector.getScale();
		
		transformMatrix.reset();
		transformMatrix.postScale(scaleFactor, scaleFactor, baseImageRect.centerX(), baseImageRect.centerY());
		transformMatrix.mapRect(imageRect, baseImageRect);
		
		
		if (! imageRect.contains(squareRect.left, squareRect.top, squareRect.right, squareRect.bottom)) {
			imageRect.set(tmpLeft, tmpTop, tmpRight, tmpBottom);
		}
		invalidate();
		
	}
	
	/**
	 * Appends without redrawing; the new item paints above earlier items of its pass on the next
	 * draw.
	 */
	public void addImage(Object obj) {
		images.add(obj);
	}

	/**
	 * Only ImageEntity objects are reordered; shapes and sticker items keep their place. The touch
	 * state is copied for drawPointers.
	 */
	@Override
	public void bringToFront(Object obj, GestureHandler.TouchPoint touchPoint) {
		this.touchPoint.set(touchPoint);

		// Moving the touched image to the end of the list draws it last and makes it the target of
		// applyEffectToRect and placeSticker.
		if (obj != null && obj instanceof ImageEntity) {
			// bring image to front..
			images.remove(obj);
			images.add(obj);
		}

		invalidate();
	}

	/**
	 * Reports the item's center, the mean of its x and y scales, both scales separately, and its
	 * angle, with the three boolean flags taken from mirrorFlags. For any other type, vd is left
	 * as it was.
	 */
	@Override
	public void describeItem(Object obj, TextOverImageSticker.OverlayRenderer vd) {
		if (obj instanceof ImageEntity) {
			ImageEntity di = (ImageEntity) obj;
			vd.set(di.getCenterX(),
					di.getCenterY(),
					(mirrorFlags & 2) == 0, ((di.getScaleX() + di.getScaleY()) / 2),
					(mirrorFlags & 2) != 0, di.getScaleX(), di.getScaleY(),
					(mirrorFlags & 1) != 0, di.getAngle());
		} else if (obj instanceof StickerItem) {
			StickerItem sticker = (StickerItem) obj;
			vd.set(sticker.getCenterX(), sticker.getCenterY(),
					(mirrorFlags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2,
					(mirrorFlags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(),
					(mirrorFlags & 1) != 0, sticker.getAngle());
		} else if (obj instanceof ShapeEntity) {
			ShapeEntity shape = (ShapeEntity) obj;
			vd.set(shape.getCenterX(), shape.getCenterY(),
					(mirrorFlags & 2) == 0, (shape.getScaleX() + shape.getScaleY()) / 2,
					(mirrorFlags & 2) != 0, shape.getScaleX(), shape.getScaleY(),
					(mirrorFlags & 1) != 0, shape.getAngle());
		}
	}
	
	public boolean isZoomBackground() {
		return zoomBackground;
	}

	/**
	 * Hands the handler's new state to the item and redraws only when the item accepted it.
	 * Returns that answer, or false for types it does not know.
	 */
	@Override
	public boolean transformItem(Object obj, TextOverImageSticker.OverlayRenderer vd, GestureHandler.TouchPoint dp) {
		this.touchPoint.set(dp);

		boolean res = false;
		if (obj instanceof ImageEntity) {
			ImageEntity di = (ImageEntity) obj;
			res = di.transform(vd);
		} else if (obj instanceof StickerItem) {
			StickerItem sticker = (StickerItem) obj;
			res = sticker.transform(vd);
		} else if (obj instanceof ShapeEntity) {
			ShapeEntity shape = (ShapeEntity) obj;
			res = shape.transform(vd);
		}

		if (res) {

			invalidate();
		}
		return res;
	}
	
	public void showOverlay(int position) {
		stickers.get(position).hidden=false;
	}
	
	/**
	 * Unlike addImage, this redraws at once.
	 */
	public void removeImage(Object obj) {
		images.remove(obj);

		invalidate();
	}

	/**
	 * Taps are passed on with pointer index -1; with no listener set, they are dropped.
	 */
	@Override
	public void notifyTap(Object obj, GestureHandler.TouchPoint dp) {
		if (tapListener != null) {
			tapListener.onTap(obj, dp, -1);
		}
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes affect drawing and
	 * hit-testing directly.
	 */
	public ArrayList<Object> getImages() {
		return images;
	}
	@Override
	protected void onDetachedFromWindow() 
	{
		// After recycling, the field is nulled so that onDraw skips the background; squareRect and
		// imageRect stay, and setBackgroundBitmap has to run again to show a picture.
		if (  backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int len = images.size();
		// The clip saved here is restored near the end, so every layer except the pointer markers
		// is limited to the square. Before setBackgroundBitmap there is no square and nothing is
		// clipped.
		if(squareRect!=null){
			canvas.save();
			canvas.clipRect(squareRect);
			}
		if (backgroundBitmap != null) {
			canvas.save();
			canvas.clipRect(squareRect);
			canvas.drawBitmap(backgroundBitmap, null, imageRect, null);
			canvas.restore();
		}
		
		// First pass: every shape and every image that is not on top. On-top images wait for the
		// second pass so that they cover the stickers.
		for (int i = 0; i < len; i ++) {
			if (images.get(i) instanceof ImageEntity) {
				if (! ((ImageEntity)images.get(i)).isOnTop()) {
					((ImageEntity)images.get(i)).draw(canvas);
				}
			} else if (images.get(i) instanceof ShapeEntity) {
				((ShapeEntity)images.get(i)).draw(canvas);
			}
		}
		
		if(!hideOverlays){
			
			// The highlight sticker is created once, on the first draw after setOverlay that has
			// backgroundBitmap and squareRect set, and its scale is the ratio of square width to
			// bitmap width.
			if(!overlayAdded && highlightRect!=null && backgroundBitmap!=null){
				float dx=highlightRect.centerX();
				float dy=highlightRect.centerY();
				// squareRect is present whenever backgroundBitmap is, since setBackgroundBitmap
				// sets both. For example, a 1080-wide square over a 2160-wide bitmap gives a ratio
				// of 0.5.
				float ratio= (squareRect.width()/(float)backgroundBitmap.getWidth());
				 BitmapSticker sticker = new BitmapSticker(overlayBitmap,dx,dy,ratio);
				  // This index is what OnButtonClickListener receives when the sticker is tapped.
				  sticker.index=1;
					sticker.total=1;
				   stickers.add(sticker);
				  overlayAdded=true;
			}
			

			dashPaint=new Paint();
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setAntiAlias(true);
			dashPaint.setStrokeWidth(5);
			dashPaint.setColor(Color.WHITE);
			dashPaint.setPathEffect(new DashPathEffect(new float[]{10,5}, 0));
			
			for (int i = 0; i < stickers.size(); i ++) {
				if(hideOverlays)break;
				if(stickers.get(i).hidden)continue;
					stickers.get(i).draw(canvas);
					// The outline from setSvgPath is drawn once per visible sticker, so it appears
					// only while at least one sticker is shown.
					canvas.drawPath(svgPath, dashPaint);
		
			}		
		}
		
	
		
		// Second pass: on-top images and layers are drawn above the stickers.
		for (int i = 0; i < len; i ++) {
			if (images.get(i) instanceof ImageEntity) {
				if (((ImageEntity)images.get(i)).isOnTop()) {
					((ImageEntity)images.get(i)).draw(canvas);
				}
			} else if (images.get(i) instanceof StickerItem) {
				((StickerItem)images.get(i)).draw(canvas);
			}
		}
		
		// Finished strokes and then the stroke in progress are painted last inside the clip, above
		// every image and sticker.
		for(DrawingObject s : strokes){
			s.draw(canvas);
		}
		if(currentBrush!=null)
		currentBrush.draw(canvas);

		if(squareRect!=null)
			canvas.restore();
		
		// Drawn after the restore, so the markers are not clipped to the square.
		if (showPointers) {
			drawPointers(canvas);
		}
	}
	
	
	
	 @Override
	    public boolean onTouchEvent(MotionEvent me) {
		
		 boolean isConsumed=false;
		
		 
		 // Modes are checked in order, so zoomBackground wins over freehand drawing; both of these
		 // modes consume every event.
		 if(zoomBackground){
			 	scaleController.onTouchEvent(me);
				handleDragTouch(me);
				
				isConsumed = true;
		 }else if(freeHandMode){
				
				 switch (me.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	// ACTION_DOWN builds a fresh brush from the stored style fields and feeds
	                	// it the first event. A style that matches no branch leaves currentBrush
	                	// unchanged.
	                	if(brushStyle==BrushStyle.SOLID){
	                		currentBrush=new SolidBrush();
	                		currentBrush.setColor(brushColor);
	        				currentBrush.setSize((float)brushSize);
	        				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.MARKER){
	                		currentBrush=new MarkerBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.NEON){
	                		currentBrush=new NeonBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.DASHED){
	                		currentBrush=new DashedBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.SPRAY){
	                		currentBrush=new SprayBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.SCATTER){
	                		// Only the scatter brush receives the view size.
	                		currentBrush=new ScatterBrush(getWidth(),getHeight());
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.FLOW){
	                		currentBrush=new FlowBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.setAngle(brushFlow);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.EMBOSS){
	                		currentBrush=new EmbossBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.GLOW){
	                		currentBrush=new GlowBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.SHADOW){
	                		currentBrush=new ShadowBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.DOTTED){
	                		currentBrush=new DottedBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.HIGHLIGHTER){
	                		currentBrush=new HighlighterBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.CALLIGRAPHY){
	                		currentBrush=new CalligraphyBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.TEXTURE){
	                		currentBrush=new TextureBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				// TEXTURE, PATTERN, STAMP, RIBBON and IMAGE also take brushTexture as
		    				// density.
		    				currentBrush.setDensity(brushTexture);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.PATTERN){
	                		currentBrush=new PatternBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.setDensity(brushTexture);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.STAMP){
	                		currentBrush=new StampBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.setDensity(brushTexture);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.RIBBON){
	                		currentBrush=new RibbonBrush();
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.setDensity(brushTexture);
		    				currentBrush.handleTouch(me);
	                	}else if(brushStyle==BrushStyle.IMAGE){
	                		currentBrush=new ImageBrush(context);
	                		currentBrush.setColor(brushColor);
		    				currentBrush.setSize((float)brushSize);
		    				currentBrush.setDensity(brushTexture);
		    				currentBrush.setStrokeCap(Paint.Cap.ROUND);
		    				currentBrush.handleTouch(me);
	                	}
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                	if(currentBrush!=null)
	                	currentBrush.handleTouch(me);
	                    break;
	                case MotionEvent.ACTION_UP:
	                	// On lift, the brush joins strokes, then gets the final event, then is
	                	// released so that the next ACTION_DOWN starts a new stroke.
	                	if(currentBrush!=null) {
	                	strokes.add(currentBrush);
	                	currentBrush.handleTouch(me);
	                	
	                	currentBrush=null;
	                	}
	                	break;
	                default:
	                    break;
	            }
				 
				 invalidate();
				 isConsumed=true;
		 }else{
			
		 // In default mode, ACTION_DOWN first checks the overlay stickers in list order. The first
		 // visible hit sends its index to buttonClickListener, which must be set, and returns
		 // without passing the DOWN to gestureDetector.
		 if (me.getAction() == MotionEvent.ACTION_DOWN) {
         	final float x = me.getX();
             final float y = me.getY();

			 
             for (int i = 0; i < stickers.size(); i ++) {
             	BitmapSticker bitmapSticker = stickers.get(i);

             	if (bitmapSticker != null && bitmapSticker.containsPoint(x, y)) {
             		if (! bitmapSticker.hidden) {
             			buttonClickListener.onButtonClick(bitmapSticker.index);
             			return true;
             		}
             	}
             }
         }
		 
		 // Any other event, or a DOWN that hits no sticker, is handed to GestureHandler, which
		 // decides whether it is consumed.
		 isConsumed=gestureDetector.onTouchEvent(me);
		 
		 }
         return isConsumed;
   	}

	/**
	 * b must not be null. This recomputes the square from the current view size, fits the bitmap
	 * to cover it and resets the pinch scale to 1, discarding any earlier pan or zoom.
	 */
	public void setBackgroundBitmap(Bitmap b) {
		backgroundBitmap = b;

		Rect r = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());

		squareRect=getSquareRectCenterOfScreen();
		imageRect = fitRectInside(r,squareRect);
		baseImageRect = new RectF(imageRect);
		scaleFactor = 1;
		scaleController.setScale(scaleFactor);
	}
	
	/**
	 * The side is the smaller view dimension, centered on both axes. A 1080x1920 view gives
	 * (0,420,1080,1500); before layout, width and height are 0, so the square is empty.
	 */
	private Rect getSquareRectCenterOfScreen(){
		 Rect squareRect;

		 	if(getWidth()<getHeight()){
				squareRect= new Rect(0, 0, getWidth(), getWidth());
				squareRect.offsetTo(getWidth()/2-squareRect.centerX(),getHeight()/2 - squareRect.centerY());
			
			}else{
				squareRect= new Rect(0, 0, getHeight(), getHeight());
				squareRect.offsetTo(getWidth()/2-squareRect.centerX(),getHeight()/2 - squareRect.centerY());
			}

		 return squareRect;
	}
	
	/**
	 * The new size is also what the next freehand brush gets in ACTION_DOWN.
	 */
	public void setBrushSize(int size) {
		brushSize = size;
		brushPaint.setStrokeWidth(brushSize);
		invalidate();
	}

	/**
	 * Only brushPaint takes this color; freehand brushes are colored from brushColor, set by
	 * setDrawingObject.
	 */
	public void setDrawColor(int drawColor) {
		this.drawColor = drawColor;
		brushPaint.setColor(drawColor);
		invalidate();
		
	}
	
	/**
	 * Casts the argument and copies its color, size, angle, density and style for later strokes.
	 * The object also becomes currentBrush, so it is drawn and receives freehand touches until a
	 * new stroke replaces it.
	 */
	public void setDrawingObject(Object drawingObject){
		this.currentBrush=(DrawingObject)drawingObject;
		brushColor=currentBrush.getColor();
		brushSize=currentBrush.getSize();
		brushFlow=currentBrush.getAngle();
		brushTexture=currentBrush.getDensity();
		brushStyle=currentBrush.getStyle();
	}


	/**
	 * Has no effect while zoomBackground is on, because onTouchEvent checks that mode first.
	 */
	public void setFreHandDrawMode(boolean isEnabled) {
		this.freeHandMode=isEnabled;
		
	}
	public void setOnButtonClickListener(OnButtonClickListener listener)
	{
		this.buttonClickListener=listener;
	}
	public void setOnTapListener(OnShapeTapListener l) {
		tapListener = l;		
	}
	
	public void setSvgPath(Path path){
		
		this.svgPath=path;
		
	}
	
	/**
	 * While enabled, every touch goes to pinch and drag, which use the rectangles created by
	 * setBackgroundBitmap.
	 */
	public void setZoomBackground(boolean zoomBackground) {
		this.zoomBackground = zoomBackground;
	}


	public interface OnButtonClickListener {

		/**
		 * Receives the tapped overlay sticker's index field, not its position in the list.
		 */
		void onButtonClick(int position);
		
	}
	
	 public interface OnShapeTapListener {

			/**
			 * This view always passes -1 as pointerIndex.
			 */
			void onTap(Object obj, GestureHandler.TouchPoint touchPoint, int pointerIndex);
		}

}
