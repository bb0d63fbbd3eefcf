/*
 * Custom view that builds a cover from a background bitmap, movable text, image and sticker items,
 * and freehand brush strokes, with a touch indicator drawn on top. One list holds all item kinds,
 * and its order sets the stacking order; bringToFront moves an item to the end. Outside freehand
 * mode, touches go to a GestureHandler built with this view as its TouchTarget. That handler calls
 * back findItemAt, describeItem, transformItem, bringToFront and notifyTap. In freehand mode, each
 * touch sequence builds a brush from the stored brush settings and adds it to strokes on release.
 */
package com.km.palacephotoframes.fbcover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.AlphaBrush;
import com.km.drawonphotolib.brushes.BarBrush;
import com.km.drawonphotolib.brushes.BigFlipBrush;
import com.km.drawonphotolib.brushes.ChromeBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.FurBrush;
import com.km.drawonphotolib.brushes.GratingBrush;
import com.km.drawonphotolib.brushes.InspiralBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.ShadedBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SoftBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.WavesBrush;
import com.km.drawonphotolib.brushes.WebBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchTarget;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.MovableItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

import java.util.ArrayList;
import java.util.List;

public class ViewFacebookCover extends View implements TouchTarget{
	private Bitmap texture;
	/**
	 * Holds TextOverImageSticker, ImageItem and StickerItem objects. Later entries draw above
	 * earlier ones of the same kind and are hit-tested first.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private GestureHandler gestureHandler = new GestureHandler(this);
	private TouchPoint touchPoint = new TouchPoint();
	private boolean showTouchOverlay = true;
	/**
	 * Bit flags that describeItem turns into the renderer's boolean arguments.
	 */
	private int itemFlags = 1;
	private OnTapListener tapListener;
	private Paint overlayPaint = new Paint();
	/**
	 * The stroke width for strokePaint and the size given to each new brush on touch down.
	 * setBrushSize and setDrawingObject both overwrite it.
	 */
	private int brushSize = 10;
	public Paint strokePaint;
	public Path strokePath;
	public RectF bounds = new RectF();
	public ArrayList<DrawingObject> strokeHistory;
	private ArrayList<DrawingObject> strokeBuffer;
	private int drawColor = Color.WHITE;
	private DrawingObject currentBrush;
	/**
	 * Finished brush strokes, drawn above every item in onDraw. A brush is added here on
	 * ACTION_UP.
	 */
	public List<DrawingObject> strokes = new ArrayList<DrawingObject>();
	public boolean isLocked = false;
	private Context context;
	private boolean freeHandMode;
	/**
	 * These brush defaults are copied by setDrawingObject and read whenever a freehand touch
	 * starts.
	 */
	private int brushColor;
	private float brushSoftness;
	private int brushStyle;
	private int brushDensity;
	boolean isDirty = false;

	public interface OnTapListener {
		void onTap(Object item, TouchPoint point);
	}

	public ViewFacebookCover(Context context) {
		this(context, null);
	}

	public ViewFacebookCover(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public ViewFacebookCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Turn off H/W acceleration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.context = context;
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(this.brushSize);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(drawColor);

		strokePath = new Path();
		strokeHistory = new ArrayList<DrawingObject>();
		strokeBuffer = new ArrayList<DrawingObject>();
		strokes.clear();
	}

	private void drawTouchOverlay(Canvas canvas) {
		if (touchPoint.isDown()) {
			overlayPaint.setColor(Color.GREEN);
			overlayPaint.setStrokeWidth(1);
			overlayPaint.setStyle(Paint.Style.STROKE);
			overlayPaint.setAntiAlias(true);

			float[] pointsX = touchPoint.getXs();
			float[] pointsY = touchPoint.getYs();
			float[] pointsS = touchPoint.getSizes();
			// At most two pointers are drawn. Each circle's radius is 40 times the reported touch
			// size, so a size of 0.25 gives a 10 pixel radius.
			int count = Math.min(touchPoint.getPointCount(), 2);

			for (int i = 0; i < count; i++) {
				float r = 20.0f * pointsS[i];
				canvas.drawCircle(pointsX[i], pointsY[i], 2 * r, overlayPaint);
			}
			// With two pointers a 2 pixel line joins them. The width stays at 2 until the next
			// call resets it to 1.
			if (count == 2) {
				overlayPaint.setStrokeWidth(2);
				canvas.drawLine(pointsX[0], pointsY[0], pointsX[1], pointsY[1],
						overlayPaint);
			}
		}
	}

	@Override
	public Object findItemAt(TouchPoint point) {
		// Returns the topmost image or sticker under the point, otherwise the topmost text item,
		// otherwise null. A sticker lying below a text item therefore still wins.
		float x = point.getX();
		float y = point.getY();
		int size = items.size();

		// Check for image items first, since they are rendered on top.
		for (int i = size - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof ImageItem) {
				if (((ImageItem) item).containsPoint(x, y)) {
					return item;
				}
			} else if (item instanceof StickerItem) {
				if (((StickerItem) item).containsPoint(x, y)) {
					return item;
				}
			}

		}

		// If no image item has been touched, check rest of the items too.
		for (int i = size - 1; i >= 0; i--) {
			Object item = items.get(i);
			if (item instanceof TextOverImageSticker) {
				if (((TextOverImageSticker) item).containsPoint(x, y)) {
					return item;
				}
			}

		}

		return null;
	}

	/**
	 * Refreshes all the items.
	 */
	public void refreshItems() {
		// Each entry is refreshed according to its kind; objects of any other type are skipped.
		int count = items.size();
		for (int i = 0; i < count; i++) {
			if(items.get(i) instanceof TextOverImageSticker){
				((TextOverImageSticker) items.get(i)).refresh();
			}else if(items.get(i) instanceof StickerItem){
				((StickerItem) items.get(i)).refresh();
			}else if(items.get(i) instanceof ImageItem){
				((ImageItem) items.get(i)).refresh();
			}
			
		}
	}

	/**
	 * Auto-sizes the last text item if parentRect is null, else resizes the
	 * last text or image item to the rect provided (a sticker keeps its size).
	 */
	public void updateLastItemBounds(Context context, RectF parentRect) {
		// The list must not be empty, because the last entry is read directly. A StickerItem is
		// never changed here, and with a null rect neither is an ImageItem.
		Resources res = context.getResources();
		int size = items.size();

		if (parentRect == null) {
			// Restore text to auto-sized.
			if(items.get(size - 1) instanceof TextOverImageSticker){
				((TextOverImageSticker) items.get(size - 1)).fitTo(res);
				// fitTo centres on the screen; the cover is a strip inside it, so keep that size and
				// centre the photo on the cover.
				TextOverImageSticker photo = (TextOverImageSticker) items.get(size - 1);
				// Example: an item 200 wide and 100 high in an 800 by 300 view gives w 100 and h
				// 50, so the new rect runs from 300,100 to 500,200.
				float w = (photo.getRight() - photo.getLeft()) / 2, h = (photo.getBottom() - photo.getTop()) / 2;
				photo.fitTo(res, new RectF(getWidth() / 2f - w, getHeight() / 2f - h, getWidth() / 2f + w, getHeight() / 2f + h), true);
			}
		} else {
			if(items.get(size - 1) instanceof TextOverImageSticker){
				((TextOverImageSticker) items.get(size - 1)).fitTo(res, parentRect, true);
			}else if(items.get(size - 1) instanceof ImageItem){
				((ImageItem)items.get(size-1)).fitTo(res,parentRect);
			}
			
		}
	}

	/**
	 * Places the last sticker item, or a sticker found from the start of the
	 * list, at position.
	 * 
	 * @param selectLastText
	 *            : true if the last item should be placed
	 */
	public void placeSticker(Context context, boolean selectLastText,
			int[] position) {
		Resources res = context.getResources();
		int size = items.size();
	
		// In this branch the list must be non-empty, and only a StickerItem in last place is
		// moved.
		if (selectLastText) {
			if(items.get(size - 1)instanceof StickerItem){
				((StickerItem)items.get(size-1)).placeAt(res, position);
			}
		} else {
			// Stops at the first selected item or at the last item and places that item when it
			// is a StickerItem; a photo or text item is not moved.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof StickerItem) {
					if (((StickerItem) items.get(i)).isPinned() || items.size() == i + 1) {
						((StickerItem) items.get(i)).placeAt(res, position);
						break;
					}
				} else {
					
					// A pinned photo or text item ends the search, so no sticker after it is ever
					// reached.
					if ((items.get(i) instanceof MovableItem && ((MovableItem) items.get(i)).isPinned()) || items.size() == i + 1) {
						break;
					}
				}
			}
		}
	}

	public void refreshTextItem(TextOverImageSticker item) {
		item.refresh();
	}

	public void addItem(Object item) {
		items.add(item);
	}

	@Override
	public void describeItem(Object item, OverlayRenderer renderer) {
		if (item instanceof ImageItem) {
			ImageItem imageItem = ((ImageItem) item);
			// Bit 2 of itemFlags selects between the averaged scale and separate x and y scales,
			// and bit 1 enables the angle. With the value 1, the first flag is true, the second
			// false and the angle flag true. Example: scales of 1.2 and 0.8 average to 1.0.
			renderer.set(imageItem.getCenterX(), imageItem.getCenterY(),
					((itemFlags & 2) == 0),
					(imageItem.getScaleX() + imageItem.getScaleY()) * 0.5f,
					((itemFlags & 2) != 0),
					imageItem.getScaleX(), imageItem.getScaleY(),
					((itemFlags & 1) != 0),
					imageItem.getAngle());
		} else if (item instanceof StickerItem) {
			StickerItem stickerItem = ((StickerItem) item);
			renderer.set(stickerItem.getCenterX(), stickerItem.getCenterY(),
					((itemFlags & 2) == 0),
					(stickerItem.getScaleX() + stickerItem.getScaleY()) * 0.5f,
					((itemFlags & 2) != 0),
					stickerItem.getScaleX(), stickerItem.getScaleY(),
					((itemFlags & 1) != 0),
					stickerItem.getAngle());
		} else {
			// Any item that is neither an ImageItem nor a StickerItem is treated as text.
			TextOverImageSticker textItem = ((TextOverImageSticker) item);
			renderer.set(textItem.getCenterX(), textItem.getCenterY(),
					((itemFlags & 2) == 0),
					(textItem.getScaleX() + textItem.getScaleY()) * 0.5f,
					((itemFlags & 2) != 0),
					textItem.getScaleX(), textItem.getScaleY(),
					((itemFlags & 1) != 0),
					textItem.getAngle());
		}
	}

	@Override
	public boolean transformItem(Object item, OverlayRenderer renderer,
			TouchPoint point) {
		// The point is stored so the touch overlay can draw it on the next redraw.
		touchPoint.set(point);
		boolean modified = false;

		if (item instanceof StickerItem) {
			modified = ((StickerItem) item).transform(renderer);
		} else if (item instanceof TextOverImageSticker) {
			modified = ((TextOverImageSticker) item).transform(renderer);
		} else {
			// Anything that is not a sticker or text is cast to ImageItem.
			modified = ((ImageItem) item).transform(renderer);
		}

		if (modified) {
			invalidate();
		}
		return modified;
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	@Override
	public void notifyTap(Object item, TouchPoint point) {
		// setOnTapListener must be called before the first tap arrives, or this call throws on a
		// null listener.
		tapListener.onTap(item, point);
	}

	public void removeItem(Object item) {
		items.remove(item);
		invalidate();
	}

	@Override
	public void bringToFront(Object item, TouchPoint point) {
		touchPoint.set(point);
		// A null item still records the point and triggers a redraw, so the overlay keeps
		// following the finger.
		if (item != null) {
			// Move the item to the end of the list.
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

	public boolean hasTextOrStickerItems() {
		for (Object item : items) {
			if (item instanceof TextOverImageSticker
					|| item instanceof StickerItem) {
				// A list holding only ImageItem entries makes this return false.
				return true;
			}
		}
		return false;
	}

	public void releaseTexture() {
		if (texture != null) {
			texture.recycle();
			// The field is cleared after recycling so onDraw skips the background instead of
			// drawing a recycled bitmap.
			texture = null;
		}
		// Asks for a collection so bitmap memory is freed sooner; the VM may ignore the request.
		System.gc();
	}

	public ArrayList<Object> getImages() {
		// Returns the live list, so any change made through it affects drawing and hit-testing.
		return items;
	}

	public Bitmap getTexture() {
		return texture;
	}

	public void setTexture(Bitmap texture) {
		this.texture = texture;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (texture != null) {
			
			// widthToHeight is the bitmap's aspect ratio, and height is the height that fits it to
			// the view width. Example: a 1000 by 400 bitmap in a 1000 by 600 view gives 2.5, a
			// height of 400 and a top offset of 100.
			float widthToHeight = texture.getWidth() * 1.0F
					/ texture.getHeight() * 1.0f;
			float height = getWidth() * 1.0f / widthToHeight;
			
			
			float width = getWidth();

			bounds.top = (getHeight() - height) / 2;
			bounds.bottom = (getHeight() - height) / 2;

			// When the fitted height would overflow the view, bounds becomes the full width with
			// top and bottom both set to zero.
			if (height > getHeight() * 1.0F) {
				
				height = getHeight();
				width = widthToHeight * (getHeight() * 1.0F);

				 bounds.left = 0;
				 bounds.right = getWidth();
				 bounds.top = 0;
				 bounds.bottom =0;

			}

			// The bitmap itself is always stretched over the whole view rect; bounds does not
			// affect this draw.
			Rect rect = new Rect(0, 0, getWidth(), getHeight());

			canvas.drawBitmap(this.texture, null, rect, null);

			
		}

		
		int count = items.size();

		// Text items are drawn first so that image and sticker items sit above them, which matches
		// the hit-test order in findItemAt. An exception from one text item is ignored so the rest
		// of the frame still draws.
		for (int i = 0; i < count; i++) {
			try{
			if (items.get(i) instanceof TextOverImageSticker) {
				((TextOverImageSticker) items.get(i)).draw(canvas);
			}
			}catch(Exception e){}
		}

		for (int i = 0; i < count; i++) {
			if (items.get(i) instanceof ImageItem) {
				((ImageItem) items.get(i)).draw(canvas);
			} else if (items.get(i) instanceof StickerItem) {
				((StickerItem) items.get(i)).draw(canvas);
			}
		}

		// Freehand strokes go above all items, in the order they were finished.
		for (DrawingObject sketch : strokes) {
			sketch.draw(canvas);
		}

		// Draw the brush stroke in progress.
		if (currentBrush != null)
			currentBrush.draw(canvas);

		// The flag is private, starts true and nothing here changes it, so the overlay draws
		// whenever a touch point is down.
		if (showTouchOverlay) {
			drawTouchOverlay(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {

		if (freeHandMode) {
			// does touch processing if freehand is active
			switch (aEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Each DOWN starts a new brush from the saved settings; softness applies only to
				// SOFT and density only to SPRAY, SHADED, CHROME, FUR and ALPHA. An unknown style
				// leaves currentBrush unchanged.
				if (brushStyle == BrushStyle.INSPIRAL) {
					currentBrush = new InspiralBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.BAR) {
					currentBrush = new BarBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.BIG_FLIP) {
					currentBrush = new BigFlipBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.WAVES) {
					currentBrush = new WavesBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.GRATING) {
					// GRATING is the only brush built with the current view size.
					currentBrush = new GratingBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.WEB) {
					currentBrush = new WebBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.SOFT) {
					currentBrush = new SoftBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setAngle(brushSoftness);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.PEN) {
					currentBrush = new PenBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.MARKER) {
					currentBrush = new MarkerBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.NEON) {
					currentBrush = new NeonBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.EMBOSS) {
					currentBrush = new EmbossBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.DASHED) {
					currentBrush = new DashedBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.SKETCH) {
					currentBrush = new SketchBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.SPRAY) {
					currentBrush = new SprayBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setDensity(brushDensity);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.SHADED) {
					currentBrush = new ShadedBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setDensity(brushDensity);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.CHROME) {
					currentBrush = new ChromeBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setDensity(brushDensity);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.FUR) {
					currentBrush = new FurBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setDensity(brushDensity);
					currentBrush.handleTouch(aEvent);

				} else if (brushStyle == BrushStyle.ALPHA) {
					// ALPHA is the only brush built with the context and given a round stroke cap.
					currentBrush = new AlphaBrush(context);
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setDensity(brushDensity);
					currentBrush.setStrokeCap(Paint.Cap.ROUND);
					currentBrush.handleTouch(aEvent);
				}

				break;
			// A MOVE that arrives with no brush, for example after an unknown style, is ignored.
			case MotionEvent.ACTION_MOVE:
				if (currentBrush != null)
					currentBrush.handleTouch(aEvent);
				break;

			case MotionEvent.ACTION_UP:
				if (currentBrush != null) {
					// The brush joins strokes before it receives the UP event. Clearing the field
					// stops onDraw from drawing it as the stroke in progress. An UP with no brush
					// does nothing.
					strokes.add(currentBrush);
					currentBrush.handleTouch(aEvent);
					currentBrush = null; // clear current brush
				}
				break;

			}
			invalidate();
			// Returning true consumes the gesture so that MOVE and UP events keep arriving.
			return true;
		} else {
			// does touch processing if freehand is not active
			// Outside freehand mode the gesture handler moves, scales and picks items.
			return gestureHandler.onTouchEvent(aEvent);
		}
	}

	public void setBrushSize(int _brushSize) {
		// Updates both strokePaint and the size the next freehand brush receives.
		this.brushSize = _brushSize;
		strokePaint.setStrokeWidth(this.brushSize);
		invalidate();
	}

	public void setDrawColor(int _drawColor) {
		this.drawColor = _drawColor;
		strokePaint.setColor(this.drawColor);
		invalidate();
	}

	/**
	 * Sets drawing object properties to be used as default
	 * 
	 * @param object
	 */
	public void setDrawingObject(Object object) {
		// The object must be a DrawingObject or the cast throws. It also becomes currentBrush, so
		// onDraw shows it until the next touch down replaces it or a touch up moves it into
		// strokes.
		currentBrush = (DrawingObject) object;
		brushColor = currentBrush.getColor();
		brushSize = currentBrush.getSize();
		brushSoftness = currentBrush.getAngle();
		brushDensity = currentBrush.getDensity();
		brushStyle = currentBrush.getStyle();

	}

	public void setFreHandDrawMode(boolean enabled) {
		// While enabled, every touch goes to the brushes and none reaches the gesture handler.
		this.freeHandMode = enabled;
	}

}
