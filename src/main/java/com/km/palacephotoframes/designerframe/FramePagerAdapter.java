/*
 * Supplies the frame chooser's ViewPager with one full-size ImageView per frame, each showing a
 * composite that renderPreview builds on demand. The composite draws a decoded frame background,
 * uses a mask to clear the photo slot in it, puts the shared model photo behind that hole and
 * draws an overlay on top. Each page's ImageView is also its key, so isViewFromObject compares by
 * identity.
 */
package com.km.palacephotoframes.designerframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.palacephotoframes.frames.BitmapUtils;

import java.util.List;

public class FramePagerAdapter extends PagerAdapter {

    private Bitmap frameBitmap;
    private List<FrameItem> frameItems;
    private Context context;
    /**
     * Holds the most recently created page view; every instantiateItem call overwrites it.
     */
    ImageView pageImageView;
    private Bitmap currentBitmap;

    public FramePagerAdapter(Context context, List<FrameItem> frameItems, Bitmap frameBitmap, Point screenSize) {
        this.context = context;
        this.frameItems = frameItems;
        this.frameBitmap = frameBitmap;
    }

    @Override
    public int getCount() {
        return frameItems.size();
    }

    @Override
    public Object instantiateItem(View parentView, int position) {
        pageImageView = new ImageView(context);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pageImageView.setLayoutParams(lp);
        currentBitmap = renderPreview(position);
        // When renderPreview returns null the page is added with no image.
        if (currentBitmap != null) {
            pageImageView.setImageBitmap(currentBitmap);
        }
        // Frames declared wider than tall are cropped to fill the page; the others keep
        // ImageView's default scale type.
        if (frameItems.get(position).getWidth() > frameItems.get(position).getHeight()) {
            pageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        pageImageView.invalidate();
        ((ViewPager) parentView).addView(pageImageView);
        return pageImageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }

    /**
     * Returns null when frameBitmap is null; otherwise returns a new ARGB_8888 bitmap the size of
     * the decoded background.
     */
    public Bitmap renderPreview(int position) {
        Bitmap base = BitmapUtils.decodeAndRecordSampleSize(context, FrameLayouts.backgroundResIds[position]);

        int width = base.getWidth();
        int height = base.getHeight();

        // The first slot row is read as center x, center y, width and height, and only this slot
        // is filled.
        float[][] rects = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[position]);
        float wi = rects[0][0];
        float hi = rects[0][1];
        float wf = rects[0][2];
        float hf = rects[0][3];
        RectF rectF = new RectF(wi - wf / 2, hi - hf / 2, wi + wf / 2, + hi + hf / 2);

        // The slot row is treated as lying in a space sampleSize times larger than the decoded
        // background. Because src and dst share an aspect ratio, the matrix is a uniform
        // 1/sampleSize scale: outRect stays the bitmap's bounds and the slot shrinks. With sample
        // 2, a slot at center (400,300) sized 200x100 gives (300,250,500,350), which maps to
        // (150,125,250,175). A recorded size of zero becomes 1, which is an identity scale.
        float sampleSize;
        if (width > height) {
            sampleSize = BitmapUtils.landscapeSampleSize;
        } else {
            sampleSize = BitmapUtils.portraitSampleSize;
        }
        if (sampleSize == 0.0f) {
            sampleSize = 1.0f;
        }
        RectF src = new RectF(0, 0, base.getWidth() * sampleSize, base.getHeight() * sampleSize);
        RectF dst = new RectF(0, 0, base.getWidth(), base.getHeight());
        Matrix m = new Matrix();
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        RectF outRect = new RectF(src);
        m.mapRect(outRect);
        m.mapRect(rectF);

        Bitmap results = null;
        // build the result
        if (frameBitmap != null ) {
            results = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);

            Paint p = new Paint();
            // With DST_OUT the background survives only where the mask is transparent, and
            // DST_OVER then fills only the pixels left transparent.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas canvas = new Canvas(results);
            canvas.drawBitmap(base, null, outRect, null);
            // The background is already drawn into results, so it is freed before the mask and
            // overlay are decoded, which lowers peak memory.
            if (base != null) {
                base.recycle();
                System.gc();
            }

            int topImage = FrameLayouts.topResIds[position];
            int bottomImage = FrameLayouts.bottomResIds[position];
            Bitmap top = BitmapUtils.decodeSampled(context, topImage);
            Bitmap bottom = BitmapUtils.decodeSampled(context, bottomImage);

            // cut the photo area out with the mask, draw the model photo behind it, then the overlay on top
            canvas.drawBitmap(bottom, null, rectF, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(frameBitmap, null, rectF, p);
            // With a null Paint this draws with normal blending, so the overlay covers both the
            // background and the model photo.
            canvas.drawBitmap(top, null, rectF, null);
            if (top != null) {
                top.recycle();
            }
            if (bottom != null) {
                bottom.recycle();
            }
            System.gc();
        }
        return results;
    }

    /**
     * Makes an attached pager query the count and pages again; setupPager calls it before
     * setAdapter.
     */
    public void refreshPreviews() {
        notifyDataSetChanged();
    }
}
