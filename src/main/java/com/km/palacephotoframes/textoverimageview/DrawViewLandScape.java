/*
 * Displays a photo-frame editing surface: a base bitmap scaled to cover the view, movable photos,
 * stickers and text items, frame overlays with matching tap buttons, and free-hand brush strokes.
 * GestureHandler calls back into findItemAt, describeItem, transformItem and bringToFront to move
 * items, while onTouchEvent takes touches first for brush drawing or frame-button taps. onDraw
 * recomputes clipRect on each frame, and both loadStickers and the lazily built frame stickers
 * read it, so a base bitmap must be set first. Frame stickers and overlays are paired by list
 * position and kept centred together by syncStickerBounds. bakeDrawing flattens the result into a
 * new base bitmap once.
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

import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CalligraphyBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.FurBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.RibbonBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.WebBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.palacephotoframes.EditLandscapeScreen;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.cutpastenew.PaintStroke;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchTarget;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.MovableItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

import java.util.ArrayList;
import java.util.List;

public class DrawViewLandScape extends View implements TouchTarget {

    private OnButtonClickListener onButtonClickListener;
    Context context;
    private Bitmap baseBitmap;
    /**
     * Mixed list of ImageItem, StickerItem and TextOverImageSticker entries. List order is draw
     * order, so the last entry is drawn on top; findItemAt scans it from the end, and bringToFront
     * moves an entry to the end.
     */
    private ArrayList<Object> images = new ArrayList<Object>();
    /**
     * Frame overlays built by loadStickers. Entry i is paired with frame sticker i by
     * syncStickerBounds. Once isBaked is set they are no longer drawn, hit-tested or synced.
     */
    private ArrayList<Object> overlayObjects = new ArrayList<Object>();
    /**
     * Id handed back with every frame-sticker tap through OnButtonClickListener.
     */
    private int buttonGroup;
    /**
     * Bitmap given to each frame sticker; it has to be set through setButtonGroup before the first
     * draw with a base bitmap, because the stickers are built only once.
     */
    private Bitmap textureBitmap;
    public Paint brushPaint;
    public ArrayList<PaintStroke> pathList;
    private ArrayList<PaintStroke> pathListCopy;

    public Path drawPath;
    private RectF rotatedBounds;
    /**
     * isBaked becomes true after the one-time flatten; isBaking is true only while bakeDrawing
     * renders into its offscreen canvas.
     */
    private boolean isBaked;
    private boolean isBaking;
    private OnTapListener onTapListener;
    /**
     * Receives every touch not taken by free-hand mode or a frame-sticker tap, and calls back into
     * the TouchTarget methods of this view.
     */
    private GestureHandler gestureHandler = new GestureHandler(this);
    /**
     * Last touch state passed to transformItem or bringToFront; drawGuides reads it.
     */
    private GestureHandler.TouchPoint touchState = new GestureHandler.TouchPoint();
    private boolean showGuides = true;
    /**
     * Bit flags read by describeItem; the default 1 has bit 1 set and bit 2 clear.
     */
    private int alignFlags = 1;
    private Paint guidePaint = new Paint();
    private boolean freeHandMode;
    /**
     * brushStyle, brushAngle, brushFlow and brushColor are copied from the object given to
     * setDrawingObject and used to build a new brush on each ACTION_DOWN.
     */
    private int brushStyle;
    /**
     * Stroke in progress, or null between strokes; onDraw draws it after the finished strokes.
     */
    private DrawingObject currentBrush;
    private float brushAngle;
    private int brushFlow;
    private int brushColor;
    /**
     * Rectangle where base bitmap will be drawn.
     */
    public RectF boundsRect = new RectF();
    /**
     * Frame tap buttons built once in onDraw. Their list position is 0-based, as hideSticker and
     * showSticker use it, while their own index field is 1-based.
     */
    public ArrayList<BitmapSticker> stickers = new ArrayList<BitmapSticker>();
    /**
     * Set after the first build so later frames reuse the same stickers.
     */
    private boolean stickersLoaded = false;
    private Paint eraserPaint;
    private int brushColorValue = Color.WHITE;
    /**
     * Size applied to each new brush and to brushPaint.
     */
    private int brushSize = 10;
    /**
     * Finished free-hand strokes. They are redrawn on every frame, above everything but the
     * guides, until bakeDrawing flattens them into the base bitmap.
     */
    private List<DrawingObject> strokes = new ArrayList<DrawingObject>();

    // When set, the frame stickers are neither created nor drawn.
    public boolean skipDecorations = false;

    /**
     * Rectangle where view area will be clipped.
     */
    public Rect clipRect = null;

    public DrawViewLandScape(Context context) {
        this(context, null);
        this.context = context;
    }

    public DrawViewLandScape(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public DrawViewLandScape(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        brushPaint = new Paint();
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(brushColorValue);

        // Xfer mode for eraser
        eraserPaint = new Paint();
        // DST_OUT clears destination pixels wherever the source is opaque; loadStickers hands this
        // paint to every overlay it creates.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawPath = new Path();
        pathList = new ArrayList<PaintStroke>();
        pathListCopy = new ArrayList<PaintStroke>();

    }

    /**
     * Shows touch feedback only while a pointer is down. It draws at most two circles,
     * scaled by pointer radius, and joins them with a line when there are two.
     */
    private void drawGuides(Canvas canvas) {

        if (touchState.isDown()) {
            guidePaint.setColor(Color.GREEN);
            guidePaint.setStrokeWidth(1);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setAntiAlias(true);

            float[] xs = touchState.getXs();
            float[] ys = touchState.getYs();
            float[] rs = touchState.getSizes();

            // Only the first two pointers are drawn, even if more are down.
            int n = Math.min(touchState.getPointCount(), 2);

            // Radius is 40 times the reported pointer size, so a size of 0.5 gives a 20 px circle.
            for (int i = 0; i < n; ++i)
                canvas.drawCircle(xs[i], ys[i], 20 * rs[i] * 2, guidePaint);

            if (n == 2) {
                guidePaint.setStrokeWidth(2);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
            }

        }
    }

    /**
     * Sets/loads base bitmap.
     *
     * @param bitmap New bitmap
     * @return always 0.
     */
    public int setBaseBitmap(Bitmap bitmap) {
        // The bitmap is stored and a redraw requested even when it is null; boundsRect and
        // clipRect are only updated for a non-null bitmap.
        baseBitmap = bitmap;
        invalidate();

        if (bitmap != null) {
            // Scales to cover the view: first try full view width, and if that height falls short
            // of the view, use full view height so both sides are filled and the overflow is
            // centred. Example: a 1000x500 view and a 2000x500 bitmap give aspect 4 and height
            // 250, below 500, so width becomes 2000, left -500 and clipRect (-500,0,1500,500).
            float bitmapAR = ((bitmap.getWidth() * 1.0f) /
                    (bitmap.getHeight() * 1.0f)) * 1.0f;
            float newHeight = (getWidth() * 1.0f) / (bitmapAR);
            float newWidth = getWidth();

            boundsRect.top = ((getHeight() - (newHeight))) / 2.0f;
            boundsRect.bottom = ((getHeight() - (newHeight))) / 2.0f;
            if (newHeight < getHeight() * 1.0f) {
                newHeight = getHeight();
                newWidth = (getHeight() * 1.0f) * (bitmapAR);
                boundsRect.left = ((getWidth() - newWidth)) / 2.0f;
                boundsRect.right = ((getWidth() - newWidth)) / 2.0f;

                boundsRect.top = 0;
                boundsRect.bottom = 0;
            }

            // clipRect may reach past the view edges; onDraw's first clip uses it until onDraw
            // recomputes it.
            clipRect = new Rect((int) boundsRect.left,
                    (int) boundsRect.top,
                    (int) (newWidth + boundsRect.left),
                    (int) (newHeight + boundsRect.top));
        }
        return 0;
    }

    @Override
    public Object findItemAt(TouchPoint touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        int n = images.size();
        Object obj;

        // Search runs by type, not purely by stacking: any ImageItem under the point wins over any
        // StickerItem, which wins over any text item, each pass scanning from the topmost entry
        // down.
        for (int i = n - 1; i >= 0; --i) {
            obj = images.get(i);
            if (obj instanceof ImageItem && ((ImageItem) obj).containsPoint(x, y))
                return obj;
        }

        for (int i = n - 1; i >= 0; --i) {
            obj = images.get(i);
            if (obj instanceof StickerItem && ((StickerItem) obj).containsPoint(x, y))
                return obj;
        }

        for (int i = n - 1; i >= 0; --i) {
            obj = images.get(i);
            if (obj instanceof TextOverImageSticker && ((TextOverImageSticker) obj).containsPoint(x, y))
                return obj;
        }

        // Overlays are hit-tested only before baking and only after every entry in images has
        // missed; null means nothing was hit.
        if (!isBaked) {
            for (int i = overlayObjects.size() - 1; i >= 0; --i) {
                obj = overlayObjects.get(i);
                if (obj instanceof TextOverImageSticker &&
                        ((TextOverImageSticker) obj).containsPoint(x, y))
                    return obj;
            }
        }
        return null;
    }

    public void recycleBitmap() {
        // After this, onDraw skips the bitmap, so frame stickers are not built and clipRect keeps
        // its last value.
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matching restore at the end also drops both clip calls made in between.
        canvas.save();
        // Clips with the rectangle from setBaseBitmap or the previous frame, before this frame
        // recomputes it.
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        int n = images.size();

        // Text items in images are drawn before the base bitmap, so the bitmap is painted over
        // them; an exception from one item is caught so the rest of the frame still draws.
        for (int i = 0; i < n; i++) {
            try {
                if (images.get(i) instanceof TextOverImageSticker) {
                    ((TextOverImageSticker) images.get(i)).draw(canvas);
                }
            } catch (Exception e) {

            }
        }

        if (baseBitmap != null) {
            // Same cover fit as setBaseBitmap, computed from height over width. Example: a
            // 1000x500 view and an 800x800 bitmap give height 1000, not below 500, so clipRect is
            // (0,-250,1000,750) and the bitmap is stretched into it.
            float bitmapAR = ((baseBitmap.getHeight() * 1.0f) /
                    (baseBitmap.getWidth() * 1.0f)) * 1.0f;
            float newWidth = getWidth();
            float newHeight = bitmapAR * (newWidth);

            if (newHeight < getHeight()) {
                bitmapAR = ((baseBitmap.getWidth() * 1.0f) /
                        (baseBitmap.getHeight() * 1.0f)) * 1.0f;
                newHeight = getHeight();
                newWidth = bitmapAR * (newHeight);
            }


            clipRect = new Rect((int) ((getWidth() - newWidth) / 2),
                    (int) ((getHeight() - newHeight) / 2),
                    (int) ((newWidth + getWidth()) / 2),
                    (int) ((newHeight + getHeight()) / 2));
            // Within one save, clips only intersect, so this narrows the first clip.
            canvas.clipRect(clipRect);
            canvas.drawBitmap(baseBitmap, null, clipRect, null);


            // Frame stickers are built on the first frame that has a base bitmap, from the
            // clipRect just computed, and are never rebuilt afterwards, even if the bitmap or view
            // size changes.
            if (!skipDecorations && !stickersLoaded) {

                float frameSettings[][] = EditLandscapeScreen.getFramePositions();

                for (int i = 0; i < frameSettings.length; i++) {

                    // Columns 0 and 1 give the position and column 2 the width used to scale it.
                    float left = frameSettings[i][0];
                    float top = frameSettings[i][1];
                    float outterWidth = frameSettings[i][2];
                    // scale maps frame coordinates to screen coordinates. bitmapScale maps
                    // base-bitmap pixels to screen pixels.
                    float scale = (clipRect.width() / outterWidth);
                    float bitmapScale = ((float) clipRect.width() / (float) baseBitmap
                            .getWidth());
                    // Position equals frame coordinate / BitmapUtils.ratio * scale + clip origin.
                    // Example: clipRect width 1000 at left 0 and outer width 2000 give scale 0.5,
                    // so a left of 400 maps to 200 / BitmapUtils.ratio.
                    BitmapSticker sticker = new BitmapSticker(textureBitmap, left
                            / BitmapUtils.ratio * scale + clipRect.left, top
                            / BitmapUtils.ratio * scale + clipRect.top, bitmapScale);
                    // This 1-based index is what the button listener receives on a tap.
                    sticker.index = i + 1;
                    sticker.total = frameSettings.length;

                    stickers.add(sticker);
                }
                stickersLoaded = true;
                // Snaps the new stickers onto any overlays already loaded.
                syncStickerBounds();
            }
        }
        // Draw overlay stickers
        if (!isBaked) {
            // Overlays go above the base bitmap but below frame stickers and images.
            n = overlayObjects.size();
            for (int i = 0; i < n; ++i) {
                if (overlayObjects.get(i) instanceof ImageItem) {
                    ((ImageItem) overlayObjects.get(i)).draw(canvas);
                } else if (overlayObjects.get(i) instanceof TextOverImageSticker) {
                    ((TextOverImageSticker) overlayObjects.get(i)).draw(canvas);
                }
            }
        }

        // draw frame stickers
        if (!skipDecorations && !isBaking) {
            // Frame stickers, then photos and stickers, are left out of a bake, so they are still
            // drawn separately on top of the flattened bitmap afterwards.
            for (int i = 0; i < stickers.size(); i++) {
                if (!stickers.get(i).hidden) {
                    stickers.get(i).draw(canvas);
                }
            }
        }

        // Draw images and stickers
        if (!isBaking) {
            n = images.size();
            for (int i = 0; i < n; i++) {
                if (images.get(i) instanceof ImageItem)
                    ((ImageItem) images.get(i)).draw(canvas);
                else if (images.get(i) instanceof StickerItem)
                    ((StickerItem) images.get(i)).draw(canvas);
            }
        }

        // For drawing while making
        for (DrawingObject it : strokes) {
            it.draw(canvas);
        }
        if (currentBrush != null) {
            currentBrush.draw(canvas);
        }
        if (showGuides) {
            drawGuides(canvas);
        }

        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Free-hand mode takes every event, which then never reaches the frame stickers or the
        // gesture handler.
        if (freeHandMode) {
            // getAction is compared unmasked, so secondary-pointer actions match no case; they are
            // still consumed and redraw the view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each DOWN starts a fresh brush of the selected style with the stored colour
                    // and size; calligraphy also takes the angle, and ribbon, sketch, fur, web and
                    // pattern take the density. When brushStyle matches no branch, currentBrush
                    // keeps its earlier value and receives the stroke.
                    if (brushStyle == BrushStyle.PEN) {
                        currentBrush = new PenBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.MARKER) {
                        currentBrush = new MarkerBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.PENCIL) {
                        currentBrush = new PencilBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.HIGHLIGHTER) {
                        currentBrush = new HighlighterBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.SPRAY) {
                        currentBrush = new SprayBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.CHALK) {
                        currentBrush = new ChalkBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.CALLIGRAPHY) {
                        currentBrush = new CalligraphyBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setAngle(brushAngle);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.DOTTED) {
                        currentBrush = new DottedBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.DASHED) {
                        currentBrush = new DashedBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.NEON) {
                        currentBrush = new NeonBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.GLOW) {
                        currentBrush = new GlowBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.EMBOSS) {
                        currentBrush = new EmbossBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.BLUR) {
                        currentBrush = new BlurBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.RIBBON) {
                        currentBrush = new RibbonBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushFlow);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.SKETCH) {
                        currentBrush = new SketchBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushFlow);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.FUR) {
                        currentBrush = new FurBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushFlow);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.WEB) {
                        currentBrush = new WebBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushFlow);
                        currentBrush.handleTouch(event);
                    } else if (brushStyle == BrushStyle.PATTERN) {
                        currentBrush = new PatternBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushFlow);
                        currentBrush.setStrokeCap(Paint.Cap.ROUND);
                        currentBrush.handleTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentBrush != null) {
                        currentBrush.handleTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentBrush != null) {
                        // The brush is stored before it sees the UP event, then cleared so onDraw
                        // does not draw it both as a stroke and as the live brush.
                        strokes.add(currentBrush);
                        currentBrush.handleTouch(event);

                        currentBrush = null;
                    }
                    break;
            }
            invalidate();
            return true;
        }

        // Outside free-hand mode, a DOWN on a visible frame sticker fires the button listener with
        // the sticker's 1-based index and is consumed, so the gesture handler never sees that
        // gesture start. The listener must be set before such a tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            for (int i = 0; i < stickers.size(); i++) {
                BitmapSticker s = stickers.get(i);
                if (s != null && s.containsPoint(x, y) && !s.hidden) {
                    onButtonClickListener.onButtonClick(buttonGroup, s.index);
                    return true;
                }
            }
        }
        // Everything else, including MOVE and UP after a sticker tap, goes to the gesture handler.
        return gestureHandler.onTouchEvent(event);
    }

    // ///////////////////BRUSHES CODE//////////////////////////

    /**
     * Update the size of the eraser or paint brush.
     */

    public void setBrushSize(int pixelSize) {
        // Only brushes created on later DOWN events pick up the new size; a stroke already under
        // way keeps its own.
        brushSize = pixelSize;
        brushPaint.setStrokeWidth(brushSize);
        invalidate();
    }

    /**
     * Update the color of the paint brush.
     */
    public void setDrawColor(int color) {
        brushColorValue = color;
        brushPaint.setColor(brushColorValue);
        invalidate();
    }

    public void setDrawingObject(Object dObject) {
        // The object becomes the live brush, drawn until the next DOWN replaces it, and its
        // settings become the template for brushes built on later DOWN events; an argument that is
        // not a DrawingObject fails the cast.
        currentBrush = (DrawingObject) dObject;
        brushColor = currentBrush.getColor();
        brushSize = currentBrush.getSize();
        brushAngle = currentBrush.getAngle();
        brushFlow = currentBrush.getDensity();
        brushStyle = currentBrush.getStyle();
    }

    public void setFreHandDrawMode(boolean mode) {
        freeHandMode = mode;
    }

    /**
     * Setting hidden hides the sticker. showSticker clears it.
     */
    public void hideSticker(int index) {
        // index is the 0-based list position, not the sticker's 1-based index field; no redraw is
        // requested here.
        stickers.get(index).hidden = true;
    }

    /**
     * Stores the group id passed back on taps and the texture for frame stickers built later in
     * onDraw.
     */
    public void setButtonGroup(int buttonGroup, Bitmap bitmap, Point displaySize) {
        this.buttonGroup = buttonGroup;
        textureBitmap = bitmap;

    }

    public void resizeLastImage(Context context, RectF bounds) {
        Resources res = context.getResources();
        // Works on the last entry only, so an empty list throws. With null bounds only a text item
        // is refitted and other types are left as they are; with bounds, anything that is not a
        // text item is cast to ImageItem.
        int n = images.size();
        if (bounds == null) {
            if (images.get(n - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) images.get(n - 1)).fitTo(res);
            }

        } else {
            if (images.get(n - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) images.get(n - 1)).fitTo(res, bounds, false);
            } else {
                ((ImageItem) images.get(n - 1)).fitTo(res, bounds);
            }
        }

    }

    /**
     * When lastobject is true, only a trailing StickerItem is placed at position. Otherwise the loop
     * stops at the first selected item or at the end of the list, and places that entry when it is
     * a StickerItem; a photo or text entry is not moved.
     */
    public void placeSticker(Context context, boolean lastobject, int[] position) {
        Resources res = context.getResources();
        int n = images.size();
        if (lastobject) {
            if (images.get(n - 1) instanceof StickerItem) {
                ((StickerItem) images.get(n - 1)).placeAt(res, position);
            }
        } else {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) instanceof StickerItem) {
                    if (((StickerItem) images.get(i)).isPinned() || images.size() == i + 1) {
                        ((StickerItem) images.get(i)).placeAt(res, position);
                        break;
                    }
                } else {
                    if ((images.get(i) instanceof MovableItem && ((MovableItem) images.get(i)).isPinned()) || images.size() == i + 1) {
                        break;
                    }
                }
            }
        }
    }

    public RectF getRotatedBounds(int overlayIndex) {
        // An index out of range returns the previous result, which is null before any successful
        // call.
        if (overlayObjects == null || overlayObjects.size() <= overlayIndex) {
            return rotatedBounds;
        }
        TextOverImageSticker textOverImageSticker = (TextOverImageSticker) overlayObjects.get(overlayIndex);
        // The stored angle is multiplied by 360 to get degrees, so 0.25 rotates by 90 degrees.
        float rotation = textOverImageSticker.getAngle();
        RectF boundRectF = new RectF(textOverImageSticker.getLeft(), textOverImageSticker.getTop(), textOverImageSticker
                .getRight(), textOverImageSticker.getBottom());
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(rotation * 360f, boundRectF.centerX(), boundRectF
                .centerY());
        // mapRect yields the axis-aligned box around the rotated corners: a 100x50 rect turned by
        // 0.25 becomes 50x100 about the same centre.
        rotationMatrix.mapRect(boundRectF);
        rotatedBounds = boundRectF;
        return rotatedBounds;

    }

    public void resizeLastOverlay(Context context, RectF bounds) {
        Resources res = context.getResources();
        // Same last-entry rule as resizeLastImage, except that text items are fitted with the
        // third argument true.
        int n = overlayObjects.size();
        if (bounds == null) {
            if (overlayObjects.get(n - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) overlayObjects.get(n - 1)).fitTo(res);
            }
        } else {
            if (overlayObjects.get(n - 1) instanceof TextOverImageSticker) {
                ((TextOverImageSticker) overlayObjects.get(n - 1)).fitTo(res, bounds, true);
            } else {
                ((ImageItem) overlayObjects.get(n - 1)).fitTo(res, bounds);
            }
        }

    }

    public void setOverlayBitmap(Bitmap bitmap) {
        // Every overlay is cast to TextOverImageSticker here.
        if (overlayObjects != null && overlayObjects.size() > 0) {
            for (int i = 0; i < overlayObjects.size(); i++) {
                ((TextOverImageSticker) overlayObjects.get(i)).setBitmap(bitmap);
            }
        }
        invalidate();
    }

    public void loadStickers(Bitmap bitmap, FrameItem f) {

        int left, top;

        // Overlays are built only once; later calls just swap in the new bitmap and ignore f.
        if (overlayObjects != null && overlayObjects.size() > 0) {
            setOverlayBitmap(bitmap);
        } else {

            // One unlocked overlay per circle of the frame, each given the DST_OUT eraser paint.
            // clipRect must already exist, from setBaseBitmap or a draw.
            for (int i = 0; i < f.getCircles().size(); i++) {
                Resources res = getResources();
                TextOverImageSticker o = new TextOverImageSticker(bitmap, res);
                o.setLocked(false);
                o.setPaint(eraserPaint);
                // Added before resizing because resizeLastOverlay acts on the last overlay.
                addOverlay(o);

                // Each overlay is centred on its circle at bitmap size, in frame units times
                // BitmapUtils.ratio. As in onDraw it is divided by that ratio, scaled by clipRect
                // width over frame width and shifted to clipRect's origin.
                float scale = (float) clipRect.width() / f.getWidth() / BitmapUtils.ratio;

                left = clipRect.left;
                top = clipRect.top;

                Matrix m = new Matrix();
                m.setScale(scale, scale);
                // A rectangle the size of the bitmap centred on the circle, with half sizes from
                // integer division. Example: centre (400,300) and a 200x100 bitmap give
                // (300,250,500,350) before scaling.
                RectF rf = new RectF(f.getCircles().get(i).getCenterX()
                        - bitmap.getWidth() / 2,
                        f.getCircles().get(i).getCenterY()
                                - bitmap.getHeight() / 2,
                        bitmap.getWidth() / 2
                                + f.getCircles().get(i).getCenterX(),
                        f.getCircles().get(i).getCenterY() + bitmap
                                .getHeight() / 2);
                m.mapRect(rf);

                rf.offset(left, top);
                resizeLastOverlay(getContext(), rf);
            }

            invalidate();
            // Moves frame stickers that are already built onto the new overlays.
            syncStickerBounds();
        }

    }

    // Moves each frame sticker onto the center of its overlay object.
    private void syncStickerBounds() {
        // Pairs by position: sticker i follows overlay i, and unpaired stickers or overlays are
        // left alone. Offsetting by the centre difference keeps each sticker's size; an overlay
        // centred at (300,200) and a sticker centred at (250,180) shift the sticker by (50,20).
        if (!isBaked) {
            int n = overlayObjects.size();
            for (int i = 0; i < n; i++) {
                if (stickers.size() > i)
                    stickers.get(i).bounds.offset(((TextOverImageSticker) overlayObjects.get(i))
                            .getCenterX()
                            - stickers.get(i).bounds.centerX(),
                            ((TextOverImageSticker) overlayObjects.get(i)).getCenterY()
                                    - stickers.get(i).bounds.centerY());
            }
        }
    }

    public void setTexture(Bitmap image) {
    }

    public void addOverlay(Object object) {
        overlayObjects.add(object);
    }

    public void addImage(Object object) {
        images.add(object);
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        onButtonClickListener = l;
    }

    @Override
    public void notifyTap(Object obj, TouchPoint touchPoint) {
        // Taps on overlays are not reported; any other target goes to the tap listener, which must
        // then be set.
        if (!overlayObjects.contains(obj)) {
            onTapListener.onObjectTap(obj, touchPoint);
        }
    }

    @Override
    public void describeItem(Object obj, OverlayRenderer renderer) {
        if (obj instanceof ImageItem) {
            ImageItem img = (ImageItem) obj;
            // The flag passed before the averaged scale is true when bit 2 is clear, the one
            // before the separate scales when bit 2 is set, and the one before the angle when bit
            // 1 is set; the default 1 makes them true, false, true. Any object that is neither an
            // ImageItem nor a StickerItem is treated as a text item.
            renderer.set(img.getCenterX(), img.getCenterY(), (alignFlags & 2) == 0,
                    (img.getScaleX() + img.getScaleY()) / 2f,
                    (alignFlags & 2) != 0, img.getScaleX(),
                    img.getScaleY(), (alignFlags & 1) != 0,
                    img.getAngle());
        } else if (obj instanceof StickerItem) {
            StickerItem img = (StickerItem) obj;
            renderer.set(img.getCenterX(), img.getCenterY(), (alignFlags & 2) == 0,
                    (img.getScaleX() + img.getScaleY()) / 2f,
                    (alignFlags & 2) != 0, img.getScaleX(),
                    img.getScaleY(), (alignFlags & 1) != 0,
                    img.getAngle());
        } else {
            TextOverImageSticker o = (TextOverImageSticker) obj;
            renderer.set(o.getCenterX(), o.getCenterY(),
                    (alignFlags & 2) == 0,
                    (o.getScaleX() + o.getScaleY()) / 2f,
                    (alignFlags & 2) != 0, o.getScaleX(),
                    o.getScaleY(), (alignFlags & 1) != 0,
                    o.getAngle());
        }
    }

    @Override
    public boolean transformItem(Object obj, OverlayRenderer renderer, TouchPoint touchPoint) {
        boolean changed;
        // Touch state is saved for drawGuides before the transform is applied.
        touchState.set(touchPoint);

        if (obj instanceof TextOverImageSticker) {
            changed = ((TextOverImageSticker) obj).transform(renderer);
            // Only text items trigger this re-centring, which keeps frame stickers on overlays
            // that have moved.
            syncStickerBounds();
        } else if (obj instanceof StickerItem)
            changed = ((StickerItem) obj).transform(renderer);
        else
            changed = ((ImageItem) obj).transform(renderer);

        // Redraws only when the item reports a change.
        if (changed)
            invalidate();

        return changed;
    }

    @Override
    public void bringToFront(Object obj, TouchPoint touchPoint) {
        touchState.set(touchPoint);
        // Overlays keep their order; any other non-null object moves to the end of images, so it
        // draws on top and is checked first in its type's hit-test pass. The view redraws either
        // way.
        if (obj != null && !overlayObjects.contains(obj)) {
            images.remove(obj);
            images.add(obj);
        }
        invalidate();
    }

    /**
     * Flattens the current view into a new base bitmap the size of the view. Only the first call
     * has any effect. Frame stickers, images and stickers are excluded from the flattened result;
     * finished strokes are flattened into it and then dropped.
     */
    public void bakeDrawing() {
        if (isBaked)
            return;
        // isBaking must be true during draw so that onDraw leaves out frame stickers and images;
        // draw runs the view's full drawing into the offscreen bitmap.
        isBaking = true;
        // The new base matches the view size, so later cover fits map it onto the whole view with
        // no overflow.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        // The old base has already been drawn into the new bitmap, so it can be freed here.
        if (baseBitmap != null && !baseBitmap.isRecycled())
            baseBitmap.recycle();
        baseBitmap = bitmap;
        // The strokes are now part of the bitmap; keeping them would draw them a second time.
        strokes.clear();
        // Set only after drawing, so overlays are still included in the flattened result; from now
        // on they are skipped.
        isBaked = true;
        isBaking = false;
    }

    public void showSticker(int index) {
        // Clears the flag set by hideSticker; like it, this uses the 0-based list position and
        // requests no redraw.
        stickers.get(index).hidden = false;
    }

    public interface OnTapListener {
        void onTap(RectF bounds, Path path, List<Point> vertices);

        void onObjectTap(Object obj, TouchPoint touchState);
    }

    public interface OnButtonClickListener {
        /**
         * buttonGroup is the value from setButtonGroup and index is the sticker's 1-based index.
         */
        public void onButtonClick(int buttonGroup, int index);
    }

    public void removeImage(Object object) {
        // Removing an object that is not in the list leaves it unchanged; the view redraws
        // regardless.
        images.remove(object);
        invalidate();
    }

    public Bitmap getBitmap() {
        // Returns the live bitmap, which is the flattened one after bakeDrawing and null after
        // recycleBitmap.
        return baseBitmap;
    }

    public ArrayList<Object> getImages() {
        // Returns the view's own list, so changes made by the caller change what is drawn and
        // hit-tested.
        return images;
    }

}
