/*
 * Renders a designer photo frame as one custom View and lets the user move items, tap slot buttons
 * or draw freehand on it. setBackground builds displayMatrix, which maps layout coordinates into
 * the view, and the first onDraw after it uses that matrix to create one slot button per entry
 * from FrameLayouts. Each draw paints the background, the back frame with DST_OUT, text stickers,
 * the front frame, the slot buttons, images and plain stickers, then the strokes. As a
 * GestureHandler TouchTarget, the view answers hit tests, describes an item's center, scale and
 * angle, and applies the transforms the handler sends back. Moving a text sticker pulls the slot
 * buttons after the locked stickers.
 */
package com.km.palacephotoframes.textoverimageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.palacephotoframes.cutpastenew.PaintStroke;
import com.km.palacephotoframes.designerframe.FrameLayouts;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchTarget;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

import java.util.ArrayList;

public class DrawViewForDesignerFrame extends View implements TouchTarget{
    
    
    Context context;
    /**
     * Z-ordered items. Later entries are drawn over earlier ones of the same kind, and findItemAt
     * searches each kind from the end.
     */
    private ArrayList<Object> images = new ArrayList<Object>();
    /**
     * Treated as TextOverImageSticker by syncSlotOffsets. These items can be hit, but bringToFront
     * never reorders them and notifyTap never reports them.
     */
    private ArrayList<Object> lockedObjects = new ArrayList<Object>();
    private Bitmap backBitmap;
    private GestureHandler gestureHandler = new GestureHandler(this);
    private TouchPoint touchState = new TouchPoint();
    private boolean showGuides = true;
    /**
     * Bit 2 chooses between uniform scale (clear) and per-axis scale (set) in describeItem. Bit 1
     * is passed as the flag that goes with the angle.
     */
    private int alignFlags = 1;
    private Paint guidePaint = new Paint();
    private TapListener tapListener;
    private Bitmap backgroundBitmap;
    /**
     * Stays null until setBackground, so mapPoint and mapRect must not be called before it.
     */
    private Matrix displayMatrix;
    public RectF contentBounds = new RectF();
    private Bitmap frontBitmap;
    private int layoutIndex;
    private Bitmap slotBitmap;
    private Point layoutOrigin;
    /**
     * Filled once, lazily, by onDraw. List position i holds the slot whose index is i + 1.
     */
    public ArrayList<BitmapSticker> slots = new ArrayList<BitmapSticker>();
    private RectF displayRect;
    private boolean slotsInitialized = false;
    private ButtonClickListener buttonListener;
    public Paint brushPaint;
    private Paint eraserPaint;
    public Path currentPath;
    private int drawColor = 0xffffffff;
    private int brushSize = 10;
    /**
     * When true, slot buttons are neither created nor drawn.
     */
    public boolean readOnly = false;
    public Rect clipBounds = null;

    public interface ButtonClickListener
    {
        /**
         * slotNumber is the 1-based BitmapSticker.index of the tapped slot, not its list position.
         */
        public void onButtonClick(int layoutIndex, int slotNumber);
    }

    private float lastX;
    private float lastY;
    private Paint xferPaint = new Paint();
    private RectF mappedFrameRect;
    private RectF frameRect;
    /**
     * When true, slot buttons stop following locked stickers, and locked stickers are left out of
     * hit tests.
     */
    private boolean slotsFrozen;
    private boolean slotsHidden;

    public DrawViewForDesignerFrame(Context context) {
        this(context, null);
        this.context = context;
    }

    public DrawViewForDesignerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Both shorter constructors delegate here, so every instance gets the same brush setup and
     * empty stroke lists.
     */
    public DrawViewForDesignerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        brushPaint = new Paint();
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(drawColor);

        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        currentPath = new Path();
        // strokes and undoStrokes are declared further down without initializers, so they must be
        // created here.
        strokes = new ArrayList<>();
        undoStrokes = new ArrayList<>();
    }

    // Moves each slot button onto the center of the locked sticker with the same index.
    private void syncSlotOffsets() {
        if (slotsFrozen) {
            return;
        }
        int count = lockedObjects.size();
        for (int i = 0; i < count; i++) {
            if (slots.size() > i) {
                // Shifts the slot by the gap between the two centers. A locked center of (200,300)
                // and a slot center of (180,310) give an offset of (20,-10).
                slots.get(i).bounds.offset(((TextOverImageSticker) lockedObjects.get(i)).getCenterX() - slots.get(i).bounds.centerX(), ((TextOverImageSticker) lockedObjects.get(i)).getCenterY() - slots.get(i).bounds.centerY());
            }
        }
    }

    /**
     * With the setBackground example matrix (scale 1.0, shift 100 down), the point (50,50) maps to
     * (50,150).
     */
    public PointF mapPoint(float x, float y) {
        float[] mapped = new float[]{x, y};
        this.displayMatrix.mapPoints(mapped);
        return new PointF(mapped[0], mapped[1]);
    }

    /**
     * Returns the bounding box of the mapped rectangle. setRectToRect only scales and translates,
     * so the box is exact here.
     */
    public RectF mapRect(RectF bounds) {
        RectF dest = new RectF();
        this.displayMatrix.mapRect(dest, bounds);
        return dest;
    }

    /**
     * slotNum is a 0-based list index, unlike BitmapSticker.index.
     */
    public void hideSlot(int slotNum) {
        slots.get(slotNum).hidden = true;
    }

    /**
     * Must be called before the first draw with a background, because the slots are built from
     * layoutIndex and slotBitmap only once.
     */
    public void setLayoutInfo(int num, Bitmap png, Point origin) {
        layoutIndex = num;
        slotBitmap = png;
        layoutOrigin = origin;
    }

    /**
     * Acts on the last item in images, so the list must not be empty. With null bounds, only a
     * TextOverImageSticker is refitted with its default fit, and any other type is left alone.
     */
    public void resizeTopObject(Context context, RectF bounds) {
        Resources res = context.getResources();
        int index = images.size();
        if (bounds == null) {
            if (images.get(index - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) images.get(index - 1)).fitTo(res);
            }
            return;
        }
        if (images.get(index - 1) instanceof TextOverImageSticker) {
            ((TextOverImageSticker) images.get(index - 1)).fitTo(res, bounds, false);
        } else {
            ((ImageItem) images.get(index - 1)).fitTo(res, bounds);
        }
    }

    @Override
    public Object findItemAt(GestureHandler.TouchPoint point) {
        float tx = point.getX();
        float ty = point.getY();
        int num = images.size();
        for (int i = num - 1; i >= 0; i--) {
            Object obj = images.get(i);
            if ((obj instanceof ImageItem) && ((ImageItem) obj).containsPoint(tx, ty)) {
                return obj;
            }
        }
        for (int i = num - 1; i >= 0; i--) {
            Object obj = images.get(i);
            if ((obj instanceof StickerItem) && ((StickerItem) obj).containsPoint(tx, ty)) {
                return obj;
            }
        }
        for (int i = num - 1; i >= 0; i--) {
            Object obj = images.get(i);
            if ((obj instanceof TextOverImageSticker) && ((TextOverImageSticker) obj).containsPoint(tx, ty)) {
                return obj;
            }
        }
        if (slotsFrozen) {
            return null;
        }
        int count = lockedObjects.size();
        for (int i = count - 1; i >= 0; i--) {
            Object obj = lockedObjects.get(i);
            if ((obj instanceof TextOverImageSticker) && ((TextOverImageSticker) obj).containsPoint(tx, ty)) {
                return obj;
            }
        }
        return null;
    }

    /**
     * getWidth and getHeight must already be nonzero, so call this after layout. A sampleSize of 0
     * is treated as 1. Any other value scales the source rectangle before it is fitted and
     * centered in the view. For example, a 400x300 bitmap with sampleSize 2 becomes an 800x600
     * rectangle. In an 800x800 view that maps to scale 1.0 and a displayRect of (0,100)-(800,700).
     */
    public void setBackground(Bitmap bmp, int sampleSize) {
        this.backgroundBitmap = bmp;
        // A sampleSize of 0 counts as 1, so the rectangle keeps the bitmap's own size.
        float sampleScale = sampleSize == 0 ? 1.0f : sampleSize;
        RectF screenRect = new RectF(0.0f, 0.0f, bmp.getWidth() * sampleScale, bmp.getHeight() * sampleScale);
        RectF viewRect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        this.displayMatrix = new Matrix();
        // CENTER keeps the aspect ratio and centers the result, which leaves bands on the longer
        // view axis.
        this.displayMatrix.setRectToRect(screenRect, viewRect, Matrix.ScaleToFit.CENTER);
        this.displayRect = new RectF(screenRect);
        this.displayMatrix.mapRect(this.displayRect);
        invalidate();
    }

    public void showSlot(int slotNum) {
        slots.get(slotNum).hidden = false;
    }

    public void setFrameBitmaps(Bitmap frontPng, Bitmap backPng) {
        this.frontBitmap = frontPng;
        this.backBitmap = backPng;
    }

    /**
     * Does not invalidate, so the new item appears on the next redraw.
     */
    public void addImage(Object obj) {
        images.add(obj);
    }

    public void removeImage(Object obj) {
        images.remove(obj);
        invalidate();
    }

    @Override
    public void bringToFront(Object obj, TouchPoint point) {
        touchState.set(point);
        if (obj != null) {
            if (lockedObjects.contains(obj)) {
                invalidate();
                return;
            }
            images.remove(obj);
            images.add(obj);
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.backgroundBitmap;
    }

    private void drawGuides(Canvas canvas) {
        if (touchState.isDown()) {
            guidePaint.setColor(Color.GREEN);
            guidePaint.setStrokeWidth(1.0f);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setAntiAlias(true);
            float[] x = touchState.getXs();
            float[] y = touchState.getYs();
            float[] radius = touchState.getSizes();
            // Guides are drawn for at most two pointers. The circle radius is 40 times the
            // reported touch size.
            int count = Math.min(touchState.getPointCount(), 2);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(x[i], y[i], 20.0f * radius[i] * 2.0f, guidePaint);
            }
            if (count == 2) {
                guidePaint.setStrokeWidth(2.0f);
                canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
            }
        }
    }

    public ArrayList<Object> getImages() {
        return this.images;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mode is set again on every draw, before xferPaint is used for the back frame.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (this.displayRect != null) {
            canvas.save();
            canvas.clipRect(this.displayRect);
        }
        if (this.backgroundBitmap != null) {
            canvas.clipRect(this.displayRect);
            canvas.drawBitmap(this.backgroundBitmap, null, this.displayRect, null);
            // Slots are created here rather than in setLayoutInfo because mapPoint needs the
            // matrix built by setBackground.
            if (!readOnly && !this.slotsInitialized) {
                float[][] coords = FrameLayouts.getSlotCoordinates(this.layoutIndex);
                for (int i = 0; i < coords.length; i++) {
                    PointF off = mapPoint(coords[i][0], coords[i][1]);
                    BitmapSticker slot = new BitmapSticker(this.slotBitmap, off.x, off.y);
                    slot.index = i + 1;
                    slot.total = coords.length;
                    this.slots.add(slot);
                }
                this.slotsInitialized = true;
                // Runs straight after creation so new slots start centered on their locked
                // stickers.
                syncSlotOffsets();
            }
        }
        // Drawing order matters. The layers go background, cut-out, text stickers, front frame, slot
        // buttons, images and plain stickers, saved strokes, the stroke in progress, then guides.
        // Each later layer covers the earlier ones.
        if (this.backBitmap != null) {
            // Row 0 of the layout coordinates is read as center x, center y, width and height. For
            // example, {400,300,200,100} gives a frame rectangle of (300,250)-(500,350) before
            // mapping.
            float[][] backCoords = FrameLayouts.getSlotCoordinates(this.layoutIndex);
            float left = backCoords[0][0] - (backCoords[0][2] / 2.0f);
            float up = backCoords[0][1] - (backCoords[0][3] / 2.0f);
            this.frameRect = new RectF(left, up, backCoords[0][0] + (backCoords[0][2] / 2.0f), (backCoords[0][3] / 2.0f) + backCoords[0][1]);
            this.mappedFrameRect = mapRect(this.frameRect);
            // DST_OUT clears the already-drawn pixels wherever the back frame is opaque, which
            // cuts an opening in the background.
            canvas.drawBitmap(this.backBitmap, null, this.mappedFrameRect, this.xferPaint);
        }
        int num = this.images.size();
        for (int i = 0; i < num; i++) {
            // An exception from one sticker's draw is swallowed, so the remaining stickers and
            // layers still render.
            try {
                if (this.images.get(i) instanceof TextOverImageSticker) {
                    ((TextOverImageSticker) this.images.get(i)).draw(canvas);
                }
            } catch (Exception e) {
            }
        }
        if (this.frontBitmap != null) {
            canvas.drawBitmap(this.frontBitmap, null, this.mappedFrameRect, null);
        }
        // Slot buttons sit above the frame, and images drawn later can cover them.
        if (!(readOnly || this.slotsHidden)) {
            for (int i = 0; i < this.slots.size(); i++) {
                if (!this.slots.get(i).hidden) {
                    this.slots.get(i).draw(canvas);
                }
            }
        }
        // Reuses num from the text-sticker pass. The list is not changed during onDraw.
        for (int i = 0; i < num; i++) {
            if (this.images.get(i) instanceof ImageItem) {
                ((ImageItem) this.images.get(i)).draw(canvas);
            } else if (this.images.get(i) instanceof StickerItem) {
                ((StickerItem) this.images.get(i)).draw(canvas);
            }
        }
        for (PaintStroke st : strokes) {
            canvas.drawPath(st.getPath(), st.getPaint());
        }
        // The stroke still being drawn. finishStroke replaces it with an empty path once it is
        // saved.
        canvas.drawPath(this.currentPath, this.brushPaint);
        if (showGuides) {
            drawGuides(canvas);
        }
        if (this.displayRect != null) {
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (freeHandMode) {
            // In free-hand mode every event is consumed, and gestures and slot buttons are
            // bypassed.
            switch (event.getAction()) {
                // Only getAction is compared, so secondary-pointer events match no case and are
                // ignored.
                case MotionEvent.ACTION_DOWN:
                    startStroke(event);
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(event);
                    break;
            }
            invalidate();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float tx = event.getX();
            float ty = event.getY();
            // A visible slot hit on ACTION_DOWN consumes the event before the gesture handler sees
            // it. buttonListener must be set before this can happen.
            for (int i = 0; i < this.slots.size(); i++) {
                BitmapSticker slot = this.slots.get(i);
                if (slot != null && slot.containsPoint(tx, ty) && !slot.hidden) {
                    this.buttonListener.onButtonClick(this.layoutIndex, slot.index);
                    return true;
                }
            }
        }
        if (!this.gestureHandler.onTouchEvent(event)) {
            result = false;
        }
        return result;
    }

    public void setOnTapListener(TapListener l) {
        tapListener = l;
    }

    @Override
    public void notifyTap(Object obj, TouchPoint point) {
        // tapListener must be set, because every tap on an item that is not locked is forwarded.
        if (!lockedObjects.contains(obj)) {
            tapListener.onTap(obj, point);
        }
    }

    public interface TapListener {
        void onTap(Object obj, TouchPoint point);
    }

    @Override
    public void describeItem(Object obj, OverlayRenderer renderer) {
        // Anything that is neither an ImageItem nor a StickerItem is cast to TextOverImageSticker.
        // Uniform scale is the mean of the two axes: scaleX 1.2 and scaleY 0.8 give 1.0.
        boolean hasScaleXY = true;
        if (obj instanceof ImageItem) {
            ImageItem io = (ImageItem) obj;
            renderer.set(io.getCenterX(), io.getCenterY(), (this.alignFlags & 2) == 0, (io.getScaleX() + io.getScaleY()) / 2.0f, (this.alignFlags & 2) != 0, io.getScaleX(), io.getScaleY(), (this.alignFlags & 1) != 0, io.getAngle());
            return;
        } else if (!(obj instanceof StickerItem)) {
            TextOverImageSticker sticker = (TextOverImageSticker) obj;
            renderer.set(sticker.getCenterX(), sticker.getCenterY(), (this.alignFlags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f, (this.alignFlags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(), (this.alignFlags & 1) != 0, sticker.getAngle());
            return;
        } else {
            StickerItem si = (StickerItem) obj;
            // With alignFlags 1, hasScale is true and hasScaleXY becomes false, matching the other
            // two branches.
            boolean hasScale = (this.alignFlags & 2) == 0;
            float scale = (si.getScaleX() + si.getScaleY()) / 2.0f;
            if ((this.alignFlags & 2) == 0) {
                hasScaleXY = false;
            }
            renderer.set(si.getCenterX(), si.getCenterY(), hasScale, scale, hasScaleXY, si.getScaleX(), si.getScaleY(), (this.alignFlags & 1) != 0, si.getAngle());
            return;
        }
    }

    @Override
    public boolean transformItem(Object obj, OverlayRenderer render, TouchPoint touch) {
        touchState.set(touch);
        boolean changed;
        if (obj instanceof TextOverImageSticker) {
            changed = ((TextOverImageSticker) obj).transform(render);
            syncSlotOffsets();
        } else if (obj instanceof StickerItem) {
            changed = ((StickerItem) obj).transform(render);
        } else {
            changed = ((ImageItem) obj).transform(render);
        }
        if (changed) {
            invalidate();
        }
        return changed;
    }

    public void setOnButtonClickListener(ButtonClickListener onButtonClickListener) {
        this.buttonListener = onButtonClickListener;
    }

    /**
     * Changes the live brush. Saved strokes keep the paint copy they were stored with.
     */
    public void setBrushSize(int size) {
        this.brushSize = size;
        this.brushPaint.setStrokeWidth(this.brushSize);
        invalidate();
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
        this.brushPaint.setColor(this.drawColor);
        invalidate();
    }

    public ArrayList<PaintStroke> strokes;
    private ArrayList<PaintStroke> undoStrokes;
    private boolean freeHandMode;

    private void startStroke(MotionEvent event) {
        currentPath.reset();
        currentPath.moveTo(event.getX(), event.getY());
        lastX = event.getX();
        lastY = event.getY();
    }

    private void extendStroke(MotionEvent event) {
        // Ends each segment at the midpoint of the last and new points, using the last point as
        // control. From (10,10) to (20,30), the control is (10,10) and the end is (15,20).
        currentPath.quadTo(lastX, lastY, (event.getX() + lastX) / 2.0f, (event.getY() + lastY) / 2.0f);
        lastX = event.getX();
        lastY = event.getY();
    }

    private void finishStroke(MotionEvent event) {
        // Closes the curve at the last moved point. The ACTION_UP coordinates themselves are not
        // added.
        currentPath.lineTo(lastX, lastY);
        // Saving a copy of brushPaint and starting a fresh path means later brush changes and the
        // next startStroke's reset leave this stroke as it was.
        strokes.add(new PaintStroke(currentPath, brushSize, drawColor, new Paint(brushPaint)));
        currentPath = new Path();
    }

    /**
     * While enabled, onTouchEvent sends every event to the stroke methods instead of the slots and
     * gestures.
     */
    public void setFreHandDrawMode(boolean freeHandMode) {
        this.freeHandMode = freeHandMode;
    }

    /**
     * Only changes layoutIndex. The back frame rectangle follows on the next draw, but slots that
     * were already built are not rebuilt.
     */
    public void setLaout(int layout) {
        layoutIndex = layout;
    }
}
