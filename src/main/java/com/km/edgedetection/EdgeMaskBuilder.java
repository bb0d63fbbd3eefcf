/*
 * Cuts an image out along a traced path and gives the cut-out a magenta glow. cropEdgeMask
 * rasterises the path into a color-coded guide with drawEdgeOutline, passes it to MaskGenerator,
 * composites the image over a blurred copy of the mask, and crops the result. computeMask spreads
 * labelled pixels to unlabelled neighbours by luminance similarity through propagateEdgeWeights.
 * That method reads the static modeFlag and mergeMode, which computeMask sets first. Several
 * methods recycle the bitmaps passed to them, including the image given to cropEdgeMask, so
 * callers must not reuse those inputs.
 */
package com.km.edgedetection;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.km.palacephotoframes.cutpaste.util.utils.CutPasteConstants;

import java.util.Arrays;

public class EdgeMaskBuilder {
    static Path scratchPath = new Path();
    /**
     * Shared output slot that each cropEdgeMask and applyGlowMask call overwrites.
     */
    public static Bitmap resultBitmap;
    /**
     * When negative, pixels that already have full confidence are re-evaluated during propagation
     * too.
     */
    private static int modeFlag;
    /**
     * When positive, the best vote is raised during the neighbour scan, so a pixel ends up with
     * the strongest neighbour's label.
     */
    private static int mergeMode;

    public static Bitmap createGlowBitmap(Bitmap src) {

        // Padded by 96 px in each dimension so the blur halo has room; for example, a 200x100
        // source gives a 296x196 canvas.
        Bitmap glowBitmap=Bitmap.createBitmap(src.getWidth() + 8 * 12,
                src.getHeight() + 8 * 12, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(glowBitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint brushGlowPaint = new Paint();
        brushGlowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // Returns the blurred alpha of src and writes into offset where it must be drawn so the
        // halo lines up with the source.
        Bitmap bitmap = src.extractAlpha(brushGlowPaint, offset);
        if (src != null && !src.isRecycled()) {
            src.recycle();
            System.gc();
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Alpha-only bitmaps are drawn in the paint's color, so the glow comes out with full red
        // and blue.
        p.setColor(Color.argb(0xFF, 0xFF, 0, 0xFF));
        c.drawBitmap(bitmap, offset[0], offset[1], p);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        c.drawBitmap(glowBitmap, 0, 0, p);
        return glowBitmap;
    }

    private static Bitmap applyGlowMask(Bitmap edgeBitmap,Bitmap maskBitmap,int width,int height)
    {

        // Sized like the image rather than the padded glow, so glow beyond width and height is
        // clipped.
        resultBitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Bitmap glowBitmap=createGlowBitmap(maskBitmap);


        Paint paint=new Paint();
        // SRC_ATOP draws the image only where the glow already has alpha, cutting the image to the
        // blurred mask shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) );
        Paint brushGlowPaint=new Paint();
        brushGlowPaint.setStyle(Paint.Style.FILL);
        brushGlowPaint.setColor(Color.argb(0xFF, 0xFF, 0, 0xFF));
        brushGlowPaint.setAlpha(255);
        Canvas c=new Canvas(resultBitmap);
        c.drawBitmap(glowBitmap, 0, 0,brushGlowPaint);
        c.drawBitmap(edgeBitmap, 0, 0,paint);

        if (glowBitmap != null && !glowBitmap.isRecycled())
        {
            glowBitmap.recycle();
            System.gc();
        }

        // edgeBitmap is the image that cropEdgeMask receives, so the caller's image is recycled
        // here.
        if (edgeBitmap != null && !edgeBitmap.isRecycled())
        {
            edgeBitmap.recycle();
            System.gc();
        }

       return resultBitmap;
    }
    public static Bitmap cropEdgeMask(Bitmap image, Path path, Rect rect) {
        if (image == null)
            return null;
        int width = image.getWidth();
        int height = image.getHeight();
        resultBitmap=drawEdgeOutline(path,width,height);

        Bitmap mask=MaskGenerator.generateMask(image,resultBitmap);
        resultBitmap=applyGlowMask(image,mask,width,height);
        // rect must lie inside the image bounds, or createBitmap throws IllegalArgumentException.
        resultBitmap = Bitmap.createBitmap(resultBitmap,
                rect.left, rect.top, rect.width(),
                rect.height());

        return resultBitmap;
    }

    /**
     * Three flat colors mark the regions: red for the whole frame, green for the filled path at a
     * third of the stroke width, and a yellow boundary band drawn last so it covers the green
     * along the path.
     */
    public static Bitmap drawEdgeOutline(Path pathToDraw,int width,int height) {

        Bitmap maskBitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);

        int lineColor = Color.argb(0xFF, 0xFF, 0xFF, 0x00);
        int bgColor = Color.argb(0xFF, 0x00, 0xFF, 0x00);
        int frameColor = Color.argb(0xFF, 0xFF, 0x00, 0x00);
        Paint mouseTracePaint = new Paint();
            mouseTracePaint.setStyle(Paint.Style.STROKE);
            mouseTracePaint.setColor(lineColor);
        mouseTracePaint.setStrokeWidth(CutPasteConstants.STROKE_WIDTH);

        Paint framePaint=new Paint();
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(frameColor);

        Paint maskPaint=new Paint();
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(bgColor);
        maskPaint.setStrokeWidth(CutPasteConstants.STROKE_WIDTH/3);

        Canvas mainCanvas = new Canvas(maskBitmap);
        mainCanvas.drawColor(frameColor);
        mainCanvas.drawPath(pathToDraw,maskPaint);
        mainCanvas.drawPath(pathToDraw, mouseTracePaint);

        return maskBitmap;
    }

    /**
     * Each pass looks at every pixel's window of (2r+1)^2 neighbours, with r = searchRadius. A
     * neighbour's vote is (1 - luminance difference) times that neighbour's confidence, and a vote
     * above the pixel's confidence gives the pixel that neighbour's label. The image must have
     * edgeWeights.length pixels. Passes stop when none changes anything or after iter passes.
     */
    public static float[] propagateEdgeWeights(Bitmap image, float[] edgeWeights, int searchRadius, int iter)
    {
        float[] previousMaskPropagationWeights = new float[edgeWeights.length];
        float[] luminance=new float[edgeWeights.length];

       int width = image.getWidth();
        int height = image.getHeight();
         int[] intMask = new int[width * height];
        image.getPixels(intMask, 0, width, 0, 0, width, height);
        for(int i=0;i<edgeWeights.length;i++)
        {
            // Rec. 709 luma scaled to 0..1, so white gives 1.0 and black gives 0.
            luminance[i]=(0.2126f*Color.red(intMask[i])+0.7152f*Color.green(intMask[i])+0.0722f*Color.blue(intMask[i]))/255;
        }

        // Any nonzero label is a seed with confidence 1; all other pixels start at 0.
        for (int i = 0; i < previousMaskPropagationWeights.length; i++) {
            if (edgeWeights[i] != 0)
                previousMaskPropagationWeights[i] = 1;
            else
                previousMaskPropagationWeights[i]= 0;
        }
        float[] propagatorImage = Arrays.copyOf(edgeWeights, edgeWeights.length);
        float[] maskPropagationWeights = Arrays.copyOf(previousMaskPropagationWeights, previousMaskPropagationWeights.length);
        int iterCount=0;
        int changedCount=1;
        while (changedCount > 0 && iterCount < iter) {
            changedCount = 0;
            iterCount++;

            for (int x = 0; x < width; x++) {
                int beginX = Math.max(0, x - searchRadius);
                int endX = Math.min(x + searchRadius + 1, width);

                for (int y = 0; y < height; y++) {
                    // Starting from the pixel's own confidence means a neighbour must beat it to
                    // replace the label.
                    float maxNeighborVote = previousMaskPropagationWeights[y * width + x];

                    // Pixels with full weight are left alone unless modeFlag is negative.
                    if (modeFlag<0 || maxNeighborVote != 1.0F) {
                        float lumCenter=luminance[y * width + x];

                        int beginY = Math.max(0, y - searchRadius);
                        int endY = Math.min(y + searchRadius + 1, height);

                        // Take the label of the neighbour with the strongest weight, damped by
                        // the luminance difference to the current pixel.
                        for (int neighbourX = beginX; neighbourX < endX; neighbourX++) {
                            for (int neighbourY = beginY; neighbourY < endY; neighbourY++) {
                                float lumNeighbour=luminance[neighbourY * width + neighbourX];
                                float neighbourLabel = edgeWeights[neighbourY * width + neighbourX];
                                float neighbourWeight = previousMaskPropagationWeights[neighbourY * width + neighbourX];

                                // For example, a centre luminance of 0.50 and a neighbour at 0.30
                                // with confidence 1 give a vote of 0.8, which beats an unlabelled
                                // pixel's 0.
                                float lumSimilarity=1f-Math.abs(lumNeighbour-lumCenter);
                                float currentVote = lumSimilarity*neighbourWeight;

                                if (currentVote > maxNeighborVote) {

                                    // With mergeMode of 0 or less, the threshold stays at the
                                    // original confidence, so the last neighbour to exceed it
                                    // wins.
                                    if (mergeMode > 0) {
                                        maxNeighborVote = currentVote;
                                    }

                                    propagatorImage[y * width + x] = neighbourLabel;
                                    maskPropagationWeights[y * width + x] = currentVote;

                                    // Check how many nodes changed weights.
                                    changedCount++;
                                }
                            }
                        }
                    }
                }
            }
            // From here on, the previous and current arrays are the same objects, so updates made
            // earlier in a pass are seen by later pixels in that pass.
            previousMaskPropagationWeights = maskPropagationWeights;
            edgeWeights = propagatorImage;
        }


        return edgeWeights;
    }




    /**
     * Sets both flags to 1, then propagates with radius 1 for at most 100 passes. The native
     * helpers convert between the mask's pixels and per-pixel float labels. originalImage must
     * match maskBitmap's size.
     */
    public static int[] computeMask(Bitmap originalImage,Bitmap maskBitmap)
    {

        modeFlag=1;
        mergeMode=1;
        int searchRadius=1;
        int iter=100;
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        int[] intMask = new int[width * height];
        maskBitmap.getPixels(intMask, 0, width, 0, 0, width, height);


        // Pixels were already copied into intMask, so recycling maskBitmap here loses nothing the
        // rest of the method needs.
        if (maskBitmap != null && !maskBitmap.isRecycled())
        {
            maskBitmap.recycle();
            System.gc();
        }
        float[] pixelwiseArr = EdgeDetectionNative.createSideArrFromRG(intMask);
        pixelwiseArr = propagateEdgeWeights(originalImage, pixelwiseArr, searchRadius, iter);
        return EdgeDetectionNative.getMask(pixelwiseArr);
    }
}
