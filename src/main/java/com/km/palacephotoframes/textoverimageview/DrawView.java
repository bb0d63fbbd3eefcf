/*
 * Shows a photo fitted to the view with text, image and sticker items layered on it, numbered
 * tap-button overlays, and free-hand brush strokes drawn on top. In free-hand mode touches feed
 * the active brush; otherwise a press on a visible overlay reports its button index, and other
 * touches go to a GestureHandler, for which this view implements the TouchTarget callbacks that
 * hit-test, describe, transform, raise and tap items. setBackgroundBitmap and onDraw both compute
 * clipRect, the on-screen rectangle of the fitted photo, which stampBitmapAt and the one-time
 * overlay creation in onDraw rely on. Overlays are paired by index with entries of the stickers
 * list and re-centred on them when those stickers move. saveSnapshot flattens stickers and
 * finished strokes into the background once, after which stickers are neither drawn nor
 * hit-tested.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CircleBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.DashBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.ImageBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.ScribbleBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.SquareBrush;
import com.km.drawonphotolib.brushes.StarBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.palacephotoframes.EditScreen;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.cutpastenew.PaintStroke;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.MovableItem;
import com.km.palacephotoframes.multitouch.StickerItem;

import java.util.ArrayList;
import java.util.List;

/*
 * Visual container for stickers, text and images; handles their drawing,
 * movement and sizing as well as free-hand drawing.
 */
public class DrawView extends View implements GestureHandler.TouchTarget {
    /**
     * Mixed list of TextOverImageSticker, ImageItem and StickerItem objects. List order is draw
     * order within each type, and findItemAt scans it from the end, so later entries win hit tests
     * within their type; bringToFront moves an entry to the end.
     */
    private ArrayList<Object> images = new ArrayList<Object>(); // keeps text
    // and images
    private ArrayList<Object> stickers = new ArrayList<Object>(); // keeps
    // sticker
    // images;
    // taps on
    // them are
    // not
    // reported
    private GestureHandler touchHandler = new GestureHandler(this);
    /**
     * Copy of the latest gesture point, set by transformItem and bringToFront and read by
     * drawGuides.
     */
    private GestureHandler.TouchPoint touchPoint = new GestureHandler.TouchPoint();

    /**
     * When true, onDraw draws the pointer guides, which appear only while a finger is down.
     */
    private boolean showGuides = true;
    /**
     * Bit mask read by describeItem: bit 1 turns on the flag passed next to the angle, and bit 2
     * chooses between the averaged-scale flag and the separate x/y scale flag. With the value 1
     * the renderer gets true, false and true for those three flags.
     */
    private int flags = 1;

    /**
     * Colour, width and style are set again on every drawGuides call; the width switches between 1
     * for the circles and 2 for the connecting line.
     */
    private Paint guidePaint = new Paint();

    /**
     * Photo drawn under stickers and overlays; saveSnapshot replaces it with the snapshot after
     * recycling the old one, and recycleBackground recycles it and sets it to null.
     */
    private Bitmap backgroundBitmap;
    /**
     * Holds the letterbox offsets of the fitted background: top equals bottom and left equals
     * right, each being the offset of the photo's top-left corner, and only top and left feed
     * clipRect.
     */
    public RectF bounds = new RectF();
    /**
     * Tap-button overlays built once in onDraw from the frame coordinates; entry i is paired with
     * stickers entry i by offsetOverlays, and its index field is i + 1.
     */
    public ArrayList<BitmapSticker> overlays = new ArrayList<BitmapSticker>();

    /**
     * Keeps onDraw from building the overlays more than once; nothing here resets it, so a later
     * background change does not rebuild them.
     */
    private boolean overlaysCreated = false;

    /**
     * Passed to ImageBrush when a stroke starts.
     */
    Context context;

    public DrawView(Context context) {
        this(context, null);
        this.context = context;
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * The other two constructors delegate here. Field initialisers have already run, so brushPaint
     * starts with width 10 and opaque white. eraserPaint uses DST_OUT, which clears destination
     * pixels where the source is drawn, and is handed to each sticker that stampBitmapAt creates.
     */
    public DrawView(Context context, AttributeSet attrs, int defStyle) {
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
        drawPath = new Path();
        pathStrokes = new ArrayList<PaintStroke>();
        eraseStrokes = new ArrayList<PaintStroke>();
    }

    /**
     * Only touchPoint is read, so the guides show the point stored by the last transformItem or
     * bringToFront call, and nothing is drawn while no pointer is down.
     */
    private void drawGuides(Canvas canvas) {
        if (!touchPoint.isDown())
            return;
        guidePaint.setColor(Color.GREEN);
        guidePaint.setStrokeWidth(1);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAntiAlias(true);

        float[] xs = touchPoint.getXs();
        float[] ys = touchPoint.getYs();
        float[] radii = touchPoint.getSizes();

        // At most two pointers get circles, matching the single connecting line drawn for two.
        int s = Math.min(touchPoint.getPointCount(), 2);
        for (int i = 0; i < s; i++) {
            // Radius is the reported touch size times 40: a size of 0.25 gives a 10 px circle.
            canvas.drawCircle(xs[i], ys[i], radii[i] * 20 * 2, guidePaint);
        }
        if (s == 2) {
            guidePaint.setStrokeWidth(2);
            canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
        }
    }

    /**
     * Moves overlay i so its centre sits on the centre of stickers entry i, pairing by index:
     * overlays past the sticker count keep their place and stickers past the overlay count are
     * ignored. Every stickers entry is cast to TextOverImageSticker. Example: sticker centre (300,
     * 400) and overlay centre (250, 350) give an offset of (50, 50). Skipped after saveSnapshot,
     * when stickers no longer show.
     */
    private void offsetOverlays() {
        if (isCached)
            return;
        int s = stickers.size();

        for (int i = 0; i < s; i++) {
            if (overlays.size() > i) {
                overlays.get(i).bounds.offset(
                        ((TextOverImageSticker) stickers.get(i)).getCenterX() - overlays.get(i).bounds.centerX(),
                        ((TextOverImageSticker) stickers.get(i)).getCenterY() - overlays.get(i).bounds.centerY());
            }
        }
    }

    /**
     * Fits the bitmap to the view width, or to the view height when the width fit comes out
     * shorter than the view, and stores the result in bounds and clipRect. It reads getWidth and
     * getHeight, so it needs a laid-out view. Always returns 0; a null bitmap clears the
     * background but leaves clipRect as it was.
     */
    public int setBackgroundBitmap(Bitmap b) {

        backgroundBitmap = b;
        invalidate();
        if (b != null) {

            // Width over height. Example: a 500x1000 bitmap in a 1080x1920 view gives ratio 0.5
            // and h 2160, which is not below 1920, so the width fit stays with top at -120.
            float ratio = (float) b.getWidth() * 1.0f / (float) b.getHeight() * 1.0f;
            float h = this.getWidth() * 1.0f / ratio;
            float w = this.getWidth();

            // crop maximum vertical
            bounds.top = (this.getHeight() - h) / 2;
            bounds.bottom = (this.getHeight() - h) / 2;

            if (h < this.getHeight() * 1.0f) { // crop maximum horizontal
                h = this.getHeight();
                w = this.getHeight() * 1.0f * ratio;
                bounds.left = (this.getWidth() - w) / 2;
                bounds.right = (this.getWidth() - w) / 2;
                bounds.top = 0;
                bounds.bottom = 0;
            }

            // clipRect spans w by h from the offset corner; continuing the example with
            // bounds.left at 0, it is (0, -120, 1080, 2040).
            clipRect = new Rect((int) bounds.left, (int) bounds.top, (int) (w + bounds.left), (int) (h + bounds.top));
        }
        return 0;
    }

    /**
     * Hit test in a fixed type order rather than pure stacking order: any ImageItem under the
     * point wins, then a StickerItem, then a TextOverImageSticker from images, and only before
     * saveSnapshot an entry of stickers. Within each pass the last entry is tried first. Returns
     * null when nothing contains the point.
     */
    @Override
    public Object findItemAt(GestureHandler.TouchPoint p) {
        float x = p.getX(), y = p.getY();
        // look for an image first
        for (int i = images.size() - 1; i >= 0; --i) {
            Object obj = images.get(i);
            if (obj instanceof ImageItem) {
                ImageItem sticker = (ImageItem) obj;
                if (sticker.containsPoint(x, y)) {
                    return sticker;
                }
            }
        }

        for (int i = images.size() - 1; i >= 0; --i) {
            Object obj = images.get(i);
            if (obj instanceof StickerItem) {
                StickerItem sticker = (StickerItem) obj;
                if (sticker.containsPoint(x, y))
                    return sticker;
            }
        }

        // looking for a sticker image
        for (int i = images.size() - 1; i >= 0; --i) {
            Object obj = images.get(i);
            if (obj instanceof TextOverImageSticker) {
                TextOverImageSticker sticker = (TextOverImageSticker) obj;
                if (sticker.containsPoint(x, y))
                    return sticker;
            }
        }
        // After saveSnapshot the stickers are part of the background bitmap, so they are not
        // offered for gestures.
        if (isCached)
            return null;

        // scrapped images
        for (int i = stickers.size() - 1; i >= 0; --i) {
            Object obj = stickers.get(i);
            if (obj instanceof TextOverImageSticker) {
                TextOverImageSticker sticker = (TextOverImageSticker) obj;
                if (sticker.containsPoint(x, y))
                    return sticker;
            }
        }
        return null;
    }

    /**
     * Afterwards getBitmap returns null and onDraw skips the background, the clipRect update and
     * overlay creation. System.gc is only a request to the runtime.
     */
    public void recycleBackground() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        System.gc();
    }

    /**
     * A hidden overlay is neither drawn nor reacts to a press in onTouchEvent. index is the
     * 0-based list position, not the 1-based index reported to the listener; an index outside
     * overlays throws IndexOutOfBoundsException.
     */
    public void lockOverlay(int index) {
        overlays.get(index).hidden = true;
    }

    /**
     * Reverses lockOverlay, so the overlay is drawn and pressable again.
     */
    public void unlockOverlay(int index) {
        overlays.get(index).hidden = false;
    }


    /**
     * Passed unchanged as the first argument of onButtonClick.
     */
    private int buttonGroup;
    /**
     * Image used for every overlay; it must be set before the first onDraw with a background,
     * since overlays are built only once.
     */
    private Bitmap textureBitmap;

    public void setButtonGroup(int buttonGroup, Bitmap textureBitmap, Point displaySize) {
        this.buttonGroup = buttonGroup;
        this.textureBitmap = textureBitmap;
    }


    /**
     * Fits the last entry of images, so an empty list throws. With no frame only a
     * TextOverImageSticker is fitted, through its resource-based fitTo; with a frame a
     * TextOverImageSticker gets fitTo with false and any other entry is cast to ImageItem.
     * fitStickerTo does the same for the stickers list but passes true.
     */
    public void fitTopItemTo(Context ctx, RectF _frame) {
        Resources resources = ctx.getResources();
        int index = images.size();
        if (_frame == null) {
            if (images.get(index - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) images.get(index - 1)).fitTo(resources);
            }
        } else {
            if (images.get(index - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) images.get(index - 1)).fitTo(resources, _frame, false);
            } else {
                ((ImageItem) images.get(index - 1)).fitTo(resources, _frame);
            }
        }
    }

    /**
     * With top set, only the last entry is placed at position, and only if it is a StickerItem.
     * Otherwise the method stops at the first pinned entry, or at the last entry, and places that
     * entry when it is a StickerItem; a photo or text entry is not moved.
     */
    public void placeSticker(Context ctx, boolean top, int[] position) {
        // index is the list size, so index - 1 is the top entry; with top set an empty images list
        // throws.
        Resources resources = ctx.getResources();
        int index = images.size();
        if (top) {
            if (images.get(index - 1) instanceof StickerItem) {
                ((StickerItem) images.get(index - 1)).placeAt(resources, position);
            }
        } else {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) instanceof StickerItem) {
                    // Example, with the text entries not pinned: for [text, unpinned sticker,
                    // pinned sticker] the loop places the pinned sticker at position 2; for
                    // [unpinned sticker, text] it reaches the text as the last entry and places
                    // nothing.
                    if (((StickerItem) images.get(i)).isPinned() || (images.size() == i + 1)) {
                        ((StickerItem) images.get(i)).placeAt(resources, position);
                        return;
                    }
                } else {
                    if ((images.get(i) instanceof MovableItem && ((MovableItem) images.get(i)).isPinned()) || (images.size() == i + 1)) {
                        return;
                    }
                }
            }

        }
    }


    /**
     * If stickers already exist, only their bitmaps are swapped, and their positions and sizes are
     * kept. Otherwise one sticker is created for each circle in the frame. Each circle's
     * rectangle, in frame coordinates times BitmapUtils.ratio (as buildMaskedBitmap leaves them),
     * is divided by that ratio as in onDraw, scaled by clipRect.width() / frame width and shifted
     * to the clipRect origin. Example: with BitmapUtils.ratio 1, clipRect 540 wide at (0, 100) and
     * a frame 1080 wide, the ratio is 0.5. A 200x200 bitmap on a circle centred at (400, 300) spans (300, 200, 500, 400),
     * maps to (150, 100, 250, 200), and ends at (150, 200, 250, 300). clipRect must already be set
     * by setBackgroundBitmap or onDraw.
     */
    public void stampBitmapAt(Bitmap bitmap, FrameItem frame) {
        // When stickers exist only their bitmaps change and the frame argument is not read, so a
        // new frame's circle count has no effect while the list is non-empty.
        if (stickers != null && stickers.size() > 0) {
            replaceStickerBitmap(bitmap);
        } else {


            for (int n = 0; n < frame.getCircles().size(); n++) {
                Resources resources = this.getResources();
                TextOverImageSticker sticker = new TextOverImageSticker(bitmap, resources);
                // Each sticker is added before fitStickerTo, which always fits the last entry of
                // stickers.
                sticker.setLocked(false);
                sticker.setPaint(eraserPaint);
                addSticker(sticker);
                float ratio = ((float) clipRect.width() / frame.getWidth()) / BitmapUtils.ratio;
                int left = clipRect.left;
                int top = clipRect.top;
                Matrix matrix = new Matrix();
                matrix.setScale(ratio, ratio);
                // Integer halves: a 201-px-wide bitmap gives a 200-px-wide rectangle before
                // scaling.
                float sLeft = frame.getCircles().get(n).getCenterX() - bitmap.getWidth() / 2;
                float sTop = frame.getCircles().get(n).getCenterY() - bitmap.getHeight() / 2;
                float sRight = frame.getCircles().get(n).getCenterX() + bitmap.getWidth() / 2;
                float sBottom = frame.getCircles().get(n).getCenterY() + bitmap.getHeight() / 2;
                RectF frm = new RectF(sLeft, sTop, sRight, sBottom);
                matrix.mapRect(frm);
                frm.offset(left, top);
                fitStickerTo(getContext(), frm);
            }
            invalidate();
            // Re-centres any existing overlays on the new stickers; with no overlays yet this does
            // nothing.
            offsetOverlays();
        }
    }


    // /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Public API section
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void addImage(Object overlay) {
        // New entries go to the end, so they draw above earlier entries of the same kind and are
        // hit-tested first within their type.
        images.add(overlay);
    }

    /**
     * Taps on stickers entries are dropped; everything else goes to tapListener, which is called
     * without a null check, so setOnTapListener must come first.
     */
    @Override
    public void notifyTap(Object obj, GestureHandler.TouchPoint p) {
        if (!stickers.contains(obj)) {
            tapListener.onTap(obj, p);
        }
    }

    /**
     * Fills the renderer with the item's centre, averaged scale, separate x and y scales and
     * angle, plus three flags taken from flags. All three branches report the same fields; an
     * object that is neither ImageItem nor StickerItem is cast to TextOverImageSticker.
     */
    @Override
    public void describeItem(Object obj, TextOverImageSticker.OverlayRenderer r) {
        if (obj instanceof ImageItem) {
            ImageItem sticker = (ImageItem) obj;
            r.set(sticker.getCenterX(), sticker.getCenterY(), (flags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f,
                    (flags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(),
                    (flags & 1) != 0, sticker.getAngle());
        } else if (obj instanceof StickerItem) {
            StickerItem sticker = (StickerItem) obj;
            r.set(sticker.getCenterX(), sticker.getCenterY(), (flags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f,
                    (flags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(),
                    (flags & 1) != 0, sticker.getAngle());
        } else {
            TextOverImageSticker sticker = (TextOverImageSticker) obj;
            r.set(sticker.getCenterX(), sticker.getCenterY(), (flags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f,
                    (flags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(),
                    (flags & 1) != 0, sticker.getAngle());
        }
    }

    /**
     * Applies the renderer's values to the item and redraws only when the item reports a change.
     * Moving a TextOverImageSticker also re-centres the overlays so each button follows its
     * sticker; the other types are not paired with overlays.
     */
    @Override
    public boolean transformItem(Object obj, TextOverImageSticker.OverlayRenderer r, GestureHandler.TouchPoint p) {
        // Stored so drawGuides can show the pointers of this gesture.
        touchPoint.set(p);
        boolean result = false;
        if (obj instanceof TextOverImageSticker) {
            result = ((TextOverImageSticker) obj).transform(r);
            offsetOverlays();
        } else if (obj instanceof StickerItem) {
            result = ((StickerItem) obj).transform(r);
        } else
            result = ((ImageItem) obj).transform(r);
        if (result)
            invalidate();
        return result;
    }

    /**
     * Set once by saveSnapshot and never cleared here: from then on stickers are not drawn,
     * hit-tested or paired with overlays.
     */
    private boolean isCached;
    /**
     * True only during the draw call inside saveSnapshot.
     */
    private boolean isCapturing;

    /**
     * Renders the view once into a new bitmap that becomes the background. While isCapturing is
     * set, onDraw leaves out the overlays, ImageItems and StickerItems, so those stay live and
     * editable afterwards. Stickers and finished strokes are drawn into the snapshot. After that
     * stickers are no longer drawn or hit-tested, the strokes are dropped, and the snapshot is
     * taken only once.
     */
    public void saveSnapshot() {
        // render the current view into an offscreen bitmap that replaces the background
        if (!isCached) {
            // Read by onDraw during the draw call below.
            isCapturing = true;
            // Sized to the whole view; a view not yet laid out has width 0, for which createBitmap
            // throws IllegalArgumentException.
            Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            // Runs onDraw on the offscreen canvas, including the current background, which is why
            // the old background can be recycled afterwards.
            draw(c);

            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }

            backgroundBitmap = b;
            // The strokes now live in the snapshot; clearing them keeps them from being drawn
            // twice over it.
            strokes.clear();
            isCached = true;
            isCapturing = false;
        }
    }


    /**
     * Fits the last stickers entry, so the list must not be empty. A TextOverImageSticker gets
     * fitTo with true here, where fitTopItemTo passes false, and any other entry is cast to
     * ImageItem.
     */
    public void fitStickerTo(Context ctx, RectF _frame) {

        Resources resources = ctx.getResources();

        int index = stickers.size();
        if (_frame == null) {
            if (stickers.get(index - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) stickers.get(index - 1)).fitTo(resources);
            }
        } else {
            if (stickers.get(index - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) stickers.get(index - 1)).fitTo(resources, _frame, true);
            } else {
                ((ImageItem) stickers.get(index - 1)).fitTo(resources, _frame);
            }

        }
    }


    /**
     * Every stickers entry gets the same bitmap and is cast to TextOverImageSticker; positions,
     * scales and angles are untouched. Redraws even when the list is empty.
     */
    public void replaceStickerBitmap(Bitmap bitmap) {
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                (((TextOverImageSticker) stickers.get(i))).setBitmap(bitmap);
            }

        }
        invalidate();
    }

    /**
     * Appended to stickers, which are drawn below overlays and images and are not reported on tap;
     * overlay i follows the i-th sticker added.
     */
    public void addSticker(Object sticker) {
        stickers.add(sticker);
    }

    /**
     * Moves the object to the end of images so it draws last and is tried first within its type in
     * findItemAt. An object not yet in images is appended; for null or a stickers entry only the
     * point is stored and the view redrawn.
     */
    @Override
    public void bringToFront(Object o, GestureHandler.TouchPoint p) {
        touchPoint.set(p);
        if (o != null && !stickers.contains(o)) {
            images.remove(o);
            images.add(o);
        }
        invalidate();
    }

    /**
     * Last result of getRotatedBounds; null until the first in-range call.
     */
    private RectF rotatedBounds;

    /**
     * Returns the axis-aligned box of sticker i after rotating its rectangle about its centre; for
     * an index past the end it returns the previous result unchanged.
     */
    public RectF getRotatedBounds(int i) {
        if (stickers == null || stickers.size() <= i)
            return rotatedBounds;
        TextOverImageSticker sticker = (TextOverImageSticker) stickers.get(i);
        float angle = sticker.getAngle();
        RectF srcRect = new RectF(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom());
        Matrix matrix = new Matrix();
        // The angle times 360 is used as degrees: an angle of 0.125 gives 45, and a 100x100 square
        // then yields a box about 141 px wide around the same centre.
        matrix.setRotate(angle * 360, srcRect.centerX(), srcRect.centerY());
        matrix.mapRect(srcRect);
        rotatedBounds = srcRect;
        return rotatedBounds;
    }

    /**
     * Redraws at once; stickers and overlays are not affected.
     */
    public void removeImage(Object overlay) {
        images.remove(overlay);
        invalidate();

    }

    /**
     * After saveSnapshot this is the snapshot rather than the loaded photo; null after
     * recycleBackground.
     */
    public Bitmap getBitmap() {
        return backgroundBitmap;
    }

    /**
     * Returns the list itself, so changes made through it affect drawing and hit tests, though no
     * redraw is requested.
     */
    public ArrayList<Object> getImages() {
        return images;
    }

    /**
     * While true, overlays are neither drawn nor created; since creation is one-time, clearing it
     * lets the next draw with a background build them.
     */
    public boolean overlaysHidden = false;
    /**
     * On-screen rectangle of the fitted photo; null until setBackgroundBitmap gets a bitmap or
     * onDraw draws one. It clips all drawing, and stampBitmapAt maps frame coordinates into it.
     */
    public Rect clipRect = null;

    /**
     * Layers in this order: TextOverImageSticker entries of images, the background, stickers until
     * saveSnapshot, overlays, ImageItem and StickerItem entries of images, finished strokes, the
     * stroke in progress, then guides. Because the text entries come first, the background covers
     * them wherever it is opaque.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clips to the rectangle from the previous frame, so items drawn before the background
        // stay inside the photo area.
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }

        // draw media first
        int mediaCount = images.size();
        // An exception from one item's draw is ignored so the remaining items still draw.
        for (int i = 0; i < mediaCount; i++) {
            try {
                if (images.get(i) instanceof TextOverImageSticker) {
                    ((TextOverImageSticker) images.get(i)).draw(canvas);
                }
            } catch (Exception e) {
            }
        }

        if (backgroundBitmap != null) {
            // The same fit as setBackgroundBitmap: to the view width, or to the view height
            // (centred horizontally) when the width fit leaves it shorter than the view.
            // Example: a 1000x500 bitmap in a 1080x1920 view gives w = 3840, left = -1380.
            float ratio = (float) backgroundBitmap.getWidth() * 1.0f / (float) backgroundBitmap.getHeight() * 1.0f;
            float h = this.getWidth() * 1.0f / ratio;
            float w = this.getWidth();
            // crop maximum vertical
            bounds.top = (this.getHeight() - h) / 2;
            bounds.bottom = (this.getHeight() - h) / 2;
            if (h < this.getHeight() * 1.0f) {
                h = this.getHeight() * 1.0f;
                w = h * ratio;
                bounds.left = (this.getWidth() - w) / 2;
                bounds.right = (this.getWidth() - w) / 2;
                bounds.top = 0;
                bounds.bottom = 0;
            }

            // Rebuilt every frame from the current view size, so it follows layout changes; the
            // second clip intersects with the first.
            clipRect = new Rect((int) bounds.left, (int) bounds.top, (int) (w + bounds.left), (int) (h + bounds.top));
            canvas.clipRect(clipRect);

            // With a null source rectangle and paint, the whole bitmap is scaled into clipRect.
            canvas.drawBitmap(backgroundBitmap, null, clipRect, null);

            // Built once, on the first draw with a visible background. Row n of the frame
            // coordinates gives x, y and a divisor width; the position is the clipRect origin plus
            // x / BitmapUtils.ratio times clipRect.width() / divisor. Example: clipRect at (0,
            // 100) and 1080 wide, divisor 2160, ratio 1 and point (400, 600) give (200, 400).
            if (!overlaysHidden && !overlaysCreated) {
                float[][] coords = EditScreen.getFrameCoordinates();
                for (int n = 0; n < coords.length; n++) {
                    float cx = coords[n][0], cy = coords[n][1], cw = coords[n][2];
                    float r = ((float) clipRect.width()) / cw;
                    // Overlay size follows the on-screen scale of the photo: a 2160-px-wide
                    // background in a 1080-px-wide clipRect gives 0.5.
                    float sizeScale = ((float) clipRect.width()) / backgroundBitmap.getWidth();
                    BitmapSticker s = new BitmapSticker(textureBitmap,
                            clipRect.left + ((cx / BitmapUtils.ratio) * r),
                            clipRect.top + ((cy / BitmapUtils.ratio) * r),
                            sizeScale);
                    // 1-based, so the listener receives 1 for the first overlay.
                    s.index = (n + 1);
                    s.total = coords.length;
                    overlays.add(s);
                }
                overlaysCreated = true;
                // If stickers already exist, this moves the new overlays onto their centres.
                offsetOverlays();
            }
        }

        // Once cached the stickers are in the background bitmap; entries of a type other than
        // ImageItem or TextOverImageSticker are skipped.
        if (!isCached) {
            // draw stickers
            int s = stickers.size();
            for (int i = 0; i < s; i++) {
                if (stickers.get(i) instanceof ImageItem) {
                    ((ImageItem) stickers.get(i)).draw(canvas);
                } else if (stickers.get(i) instanceof TextOverImageSticker) {
                    ((TextOverImageSticker) stickers.get(i)).draw(canvas);
                }
            }
        }

        // draw overlays
        if (!overlaysHidden && !isCapturing) {
            // Skipped during capture so the buttons stay out of the snapshot; hidden ones are
            // skipped too.
            for (int i = 0; i < overlays.size(); i++) {
                if (!overlays.get(i).hidden) {
                    overlays.get(i).draw(canvas);
                }
            }
        }

        // Left out of the snapshot so these items remain separate and movable.
        if (!isCapturing) {
            int imageCount = images.size();
            for (int i = 0; i < imageCount; i++) {
                if (images.get(i) instanceof ImageItem) {
                    ((ImageItem) images.get(i)).draw(canvas);
                } else if (images.get(i) instanceof StickerItem) {
                    ((StickerItem) images.get(i)).draw(canvas);
                }
            }
        }
        // Finished strokes are drawn every frame until saveSnapshot bakes them in and clears them.
        for (DrawingObject stroke : strokes)
            stroke.draw(canvas);
        // The stroke being drawn, or a brush stored by setDrawingObject before any press.
        if (activeBrush != null)
            activeBrush.draw(canvas);
        // show pointers position
        if (showGuides)
            drawGuides(canvas);

        // Undoes both clips, matching the save at the start.
        canvas.restore();
    }

    /**
     * In free-hand mode every event is consumed and fed to the brush; otherwise a press on a
     * visible overlay reports that button and ends the event, and everything else goes to
     * touchHandler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (freeHandMode) {
            // getAction is compared unmasked, so pointer-down and pointer-up events of extra
            // fingers, which carry a pointer index, match no case and only cause a redraw.
            switch (event.getAction()) {
                // A new brush object of the chosen style is built on each press with the stored
                // color and size; GLOW also takes the angle, PATTERN, NEON, TEXTURE, SCRIBBLE and
                // IMAGE take the density, and MOSAIC gets the view size. A style not listed keeps
                // whatever activeBrush already held.
                case MotionEvent.ACTION_DOWN:
                    if (brushType == BrushStyle.LINE) {
                        activeBrush = new LineBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);

                    } else if (brushType == BrushStyle.MARKER) {
                        activeBrush = new MarkerBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.CHALK) {
                        activeBrush = new ChalkBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.SPRAY) {
                        activeBrush = new SprayBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.MOSAIC) {
                        activeBrush = new MosaicBrush(getWidth(), getHeight());
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.BLUR) {
                        activeBrush = new BlurBrush();
                         activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.GLOW) {
                        activeBrush = new GlowBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setAngle(brushAngle);
                        activeBrush.handleTouch(event);

                    } else if (brushType == BrushStyle.DASH) {
                        activeBrush = new DashBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.DOT) {
                        activeBrush = new DotBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.SQUARE) {
                        activeBrush = new SquareBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.CIRCLE) {
                        activeBrush = new CircleBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.STAR) {
                        activeBrush = new StarBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.SHADOW) {
                        activeBrush = new ShadowBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.PATTERN) {
                        activeBrush = new PatternBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setDensity(brushDensity);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.NEON) {
                        activeBrush = new NeonBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setDensity(brushDensity);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.TEXTURE) {
                        activeBrush = new TextureBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setDensity(brushDensity);
                        activeBrush.handleTouch(event);
                    } else if (brushType == BrushStyle.SCRIBBLE) {
                        activeBrush = new ScribbleBrush();
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setDensity(brushDensity);
                        activeBrush.handleTouch(event);
                    }
                    else if (brushType == BrushStyle.IMAGE) {
                        // ImageBrush needs a Context and is the only brush given a round stroke
                        // cap.
                        activeBrush = new ImageBrush(context);
                        activeBrush.setColor(brushColor);
                        activeBrush.setSize(brushSize);
                        activeBrush.setDensity(brushDensity);
                        activeBrush.setStrokeCap(Paint.Cap.ROUND);
                        activeBrush.handleTouch(event);

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activeBrush != null) {
                        activeBrush.handleTouch(event);
                    }
                    break;
                // The stroke is stored before its final point is handled; since the same object is
                // stored, that point is still drawn.
                case MotionEvent.ACTION_UP:
                    if (activeBrush != null) {
                        strokes.add(activeBrush);
                        activeBrush.handleTouch(event);
                        activeBrush = null;
                    }
                    break;
            }
            invalidate();
            result = true;
        } else {
            // Overlays are checked in list order and the first visible one under the point wins;
            // its press never reaches touchHandler, so no gesture starts on it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < overlays.size(); i++) {
                    BitmapSticker s = overlays.get(i);
                    if (s != null && s.containsPoint(x, y) && !s.hidden) {
                        // buttonListener must be set; it is called without a null check.
                        buttonListener.onButtonClick(buttonGroup, s.index);
                        return true;
                    }
                }
            }
            // Its result is returned as whether the event was handled.
            result = touchHandler.onTouchEvent(event);
        }
        return (result);
    }


    //////////////////////////////////////////////////*Draw *////////////////////////////////////////////////////////////////////////////////////////////
    private int drawColor = 0xFFFFFFFF;

    /**
     * Default 10 px; setBrushSize also applies it to brushPaint, while setDrawingObject overwrites
     * it from the brush without touching brushPaint.
     */
    private int brushSize = 10;

    /**
     * Finished strokes in drawing order.
     */
    private List<DrawingObject> strokes = new ArrayList<DrawingObject>() ;

    /**
     * Brush receiving the current press; null between strokes unless setDrawingObject stored one.
     */
    private DrawingObject activeBrush;

    /**
     * Brush settings copied by setDrawingObject and applied to each new brush at ACTION_DOWN.
     */
    private int brushColor;

    private int brushDensity;
    private float brushAngle;

    public Paint brushPaint;

    /**
     * DST_OUT paint given to the stickers created by stampBitmapAt.
     */
    private Paint eraserPaint;

    public Path drawPath;

    public ArrayList<PaintStroke> pathStrokes;

    private ArrayList<PaintStroke> eraseStrokes;

    /**
     * BrushStyle constant that selects the brush class at ACTION_DOWN.
     */
    private int brushType;

    /**
     * When true, touch events go to brushes; when false, to overlays and gestures.
     */
    private boolean freeHandMode;
    /**
     * Called from notifyTap; must be set before any tap on an images entry.
     */
    private OnTapListener tapListener;

    /**
     * brush size on screen
     *
     * @param newSize
     */
    public void setBrushSize(int newSize) {
        // The new size applies to brushes created at the next press; a stroke in progress keeps
        // its own size.
        brushSize = newSize;
        brushPaint.setStrokeWidth(brushSize);
        invalidate();
    }

    /**
     * brush color
     *
     * @param color
     */
    public void setDrawColor(int color) {
        //set color
        drawColor = color;
        // Only brushPaint takes this color; brushes made in onTouchEvent use brushColor from
        // setDrawingObject.
        brushPaint.setColor(drawColor);
        invalidate();
    }


    public void setTexture(Bitmap bitmap) {

    }

    /**
     * Copies color, size, angle, density and style from the given brush and also keeps it as
     * activeBrush, so onDraw draws it until the next press replaces it. The argument must be a
     * DrawingObject or the cast throws.
     */
    public void setDrawingObject(Object drawingObject) {
        activeBrush = (DrawingObject) drawingObject;
        brushColor = activeBrush.getColor();
        brushSize = activeBrush.getSize();
        brushAngle = activeBrush.getAngle();
        brushDensity = activeBrush.getDensity();
        brushType = activeBrush.getStyle();
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setFreHandDrawMode(boolean freeHandDrawMode) {
        this.freeHandMode = freeHandDrawMode;
    }

    /**
     * index is the 1-based overlay number and buttonGroup the value from setButtonGroup.
     */
    public  interface OnButtonClickListener {
        void onButtonClick(int buttonGroup, int index);
    }


    private OnButtonClickListener buttonListener;

    public void setOnButtonClickListener(OnButtonClickListener l) {
        this.buttonListener = l;
    }

    /**
     * Receives taps on items that are not stickers entries, with the touch point.
     */
    public  interface OnTapListener {
        void onTap(Object obj, GestureHandler.TouchPoint p);
    }

    public void setOnTapListener(OnTapListener l) {
        this.tapListener = l;
    }

}
