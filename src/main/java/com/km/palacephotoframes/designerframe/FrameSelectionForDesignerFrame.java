/*
 * Shows the designer frames in a looping ViewPager with previous and next thumbnails, and opens
 * the landscape or portrait editor for the frame the user taps. The frame list comes from the
 * static FrameLayouts.framePaths, which is filled with defaults when empty and cleared in
 * onDestroy. The listener classes read and write pager, currentPage, scrollState and pageScrolled,
 * and call back into updateAdjacentPreviews and openSelectedFrame. After a pause, onResume runs
 * setupPager again and returns to the page last opened.
 */
package com.km.palacephotoframes.designerframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.flickr.FlickrActivity;
import com.km.palacephotoframes.lwp.WallpaperMainActivity;
import com.km.palacephotoframes.frames.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameSelectionForDesignerFrame extends Activity {

    private Point screenSize;
    private List<FrameItem> frameItems;
    private ImageView nextImageView, prevImageView, flickrSearchButton;
    /**
     * Model photo drawn behind the slot by both the adapter and composeFramePreview; while it is
     * null, both produce null previews.
     */
    Bitmap frameBitmap;
    private TextView titleView;
    private boolean fromShapeCollage;

    FramePagerAdapter adapter;
    ViewPager pager;
    /**
     * Set by FramePageChangeListener.onPageSelected and read by its wrap-around check.
     */
    int currentPage;
    /**
     * Holds the previous scroll state, which FramePageChangeListener compares before it stores the
     * new one.
     */
    int scrollState;
    int selectedIndex;
    /**
     * Set on each page-scroll callback and cleared on touch down; FrameTouchListener treats a
     * release with it still false as a tap.
     */
    boolean pageScrolled;
    /**
     * Marks that onPause ran, so onResume rebuilds the pager only on a return and not on the first
     * start.
     */
    boolean wasPaused;

    /**
     * openSelectedFrame replaces this with the selected frame's slot count.
     */
    int numberOfPhotoSelection = 1;

    /**
     * This is a compile-time constant, so it can be the case label in onActivityResult.
     */
    private final int flickrRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);

        pager = (ViewPager) findViewById(R.id.pager);
        nextImageView = (ImageView) findViewById(R.id.imgView_nextImage);
        prevImageView = (ImageView) findViewById(R.id.imgView_prevImage);
        flickrSearchButton = (ImageView) findViewById(R.id.btnFlickerSearch);
        flickrSearchButton.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.frame_title);
        titleView.setText(getResources().getString(R.string.frame_selection_designer_screen_title));
        pager.setOnPageChangeListener(new FramePageChangeListener(this));
        pager.setOnTouchListener(new FrameTouchListener(this));
        pager.setOnClickListener(new FrameClickListener(this));
        // frameItems must be set before setupPager, because the adapter's page count is the size
        // of this list.
        frameItems = loadFrameItems(this);
        setupPager();

        if (AdManager.canShow(getApplication())) {
            AdManager.show();
        }
    }

    public void onClickAddWallpaper(View view) {
        Intent intent = new Intent(FrameSelectionForDesignerFrame.this, WallpaperMainActivity.class);
        startActivity(intent);
    }

    /**
     * From a shape collage, the Flickr screen is started for a result that ends this screen;
     * otherwise it is started plainly with frameindex -1.
     */
    public void onClickSearch(View view) {
        if (fromShapeCollage) {
            Intent intent = new Intent(FrameSelectionForDesignerFrame.this, FlickrActivity.class);
            intent.putExtra("isShapeCollage", fromShapeCollage);
            startActivityForResult(intent, flickrRequestCode);
        } else {
            Intent intent = new Intent(FrameSelectionForDesignerFrame.this, FlickrActivity.class);
            intent.putExtra("isShapeCollage", fromShapeCollage);
            intent.putExtra("frameindex", -1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the Flickr request, whatever its resultCode, finishes this screen with
        // RESULT_OK and passes on the url and license extras read from getIntent().
        switch (requestCode) {
            case flickrRequestCode:
                String licenseTypeName = getIntent().getStringExtra("license");
                String flickrUrl = getIntent().getStringExtra("url");
                Intent i = new Intent();
                i.putExtra("url", flickrUrl);
                i.putExtra("license", licenseTypeName);
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared static list so the next loadFrameItems call refills it from the
        // defaults.
        if (FrameLayouts.framePaths.size() > 0) {
            FrameLayouts.framePaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (AdManager.canShow(getApplication())) {
            AdManager.show();
        }
        super.onBackPressed();
    }

    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point size = new Point();
        // Display.getSize throws NoSuchMethodError on older platforms that lack it, so the
        // deprecated width and height getters are used there.
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * When the static path list is empty it is seeded from the defaults, and then one item is
     * built per path, sized from the same index of frameSizes. frameSizes must have at least as
     * many rows as there are paths, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static List<FrameItem> loadFrameItems(Context c) {
        List<FrameItem> frameItems = new ArrayList<FrameItem>();

        FrameItem frameItem = new FrameItem();
        if (FrameLayouts.framePaths.size() <= 0) {
            Collections.addAll(FrameLayouts.framePaths, FrameLayouts.defaultFramePaths);
        }

        for (int i = 0; i < FrameLayouts.framePaths.size(); i++) {
            frameItem = new FrameItem();
            frameItem.setImagePath(FrameLayouts.framePaths.get(i));
            frameItem.setWidth(FrameLayouts.frameSizes[i][0]);
            frameItem.setHeight(FrameLayouts.frameSizes[i][1]);
            frameItems.add(frameItem);
        }

        return frameItems;
    }

    /**
     * Each call decodes a new model photo, builds a new adapter and then fills the side thumbnails
     * for the current page.
     */
    private void setupPager() {
        screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterfallmodel);
        adapter = new FramePagerAdapter(this, frameItems, frameBitmap, screenSize);
        adapter.refreshPreviews();
        pager.setAdapter(adapter);
        updateAdjacentPreviews();
    }

    /**
     * Builds the same layered preview as FramePagerAdapter.renderPreview, using the application
     * context and this activity's frameBitmap, and scales the first slot by the recorded sample
     * size in the same way.
     */
    public Bitmap composeFramePreview(int position) {
        Bitmap base = BitmapUtils.decodeAndRecordSampleSize(getApplicationContext(), FrameLayouts.backgroundResIds[position]);

        int width = base.getWidth();
        int height = base.getHeight();

        float[][] rects = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[position]);
        float wi = rects[0][0];
        float hi = rects[0][1];
        float wf = rects[0][2];
        float hf = rects[0][3];
        RectF rectF = new RectF(wi - wf / 2, hi - hf / 2, wi + wf / 2, + hi + hf / 2);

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
        if (frameBitmap != null) {
            results = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas canvas = new Canvas(results);
            canvas.drawBitmap(base, null, outRect, null);
            if (base != null) {
                base.recycle();
                System.gc();
            }

            int topImage = FrameLayouts.topResIds[position];
            int bottomImage = FrameLayouts.bottomResIds[position];
            Bitmap top = BitmapUtils.decodeSampled(getApplicationContext(), topImage);
            Bitmap bottom = BitmapUtils.decodeSampled(getApplicationContext(), bottomImage);

            // cut the photo area out with the mask, draw the model photo behind it, then the overlay on top
            canvas.drawBitmap(bottom, null, rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(frameBitmap, null, rectF, paint);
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
     * Moves back one page with animation and wraps from the first page to the last; with 5 pages,
     * page 0 goes to page 4.
     */
    public void onPrevious(View v) {
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
        if (AdManager.canShow(getApplication())) {
            AdManager.show();
        }
    }

    public void onNext(View v) {
        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        if (AdManager.canShow(getApplication())) {
            AdManager.show();
        }
    }

    /**
     * Recomposes the thumbnails on each side of the current page, counting pages by
     * defaultFramePaths. With 5 defaults, page 0 shows 4 and 1, page 2 shows 1 and 3, and page 4
     * shows 3 and 0. It runs on every onPageScrolled callback, and each call composes two or three
     * bitmaps.
     */
    public void updateAdjacentPreviews() {
        if (pager.getCurrentItem() == 0) {
            Bitmap prev_image = composeFramePreview(FrameLayouts.defaultFramePaths.length - 1);
            prevImageView.setImageBitmap(prev_image);
            prevImageView.invalidate();
        } else {
            Bitmap prev_image = composeFramePreview(pager.getCurrentItem() - 1);
            prevImageView.setImageBitmap(prev_image);
            prevImageView.invalidate();
        }
        // On the last page the next thumbnail wraps to page 0, and the previous thumbnail is set
        // to the page before the last.
        if (pager.getCurrentItem() >= FrameLayouts.defaultFramePaths.length - 1) {
            Bitmap prev_image = composeFramePreview(FrameLayouts.defaultFramePaths.length - 2);
            prevImageView.setImageBitmap(prev_image);
            prevImageView.invalidate();
            Bitmap next_image = composeFramePreview(0);
            nextImageView.setImageBitmap(next_image);
            nextImageView.invalidate();
        } else {
            Bitmap next_image = composeFramePreview(pager.getCurrentItem() + 1);
            nextImageView.setImageBitmap(next_image);
            nextImageView.invalidate();
        }
    }

    public void openSelectedFrame() {
        selectedIndex = pager.getCurrentItem();
        boolean isFileInCache = ImageLoader.getInstance().getDiskCache().get(FrameLayouts.framePaths.get(selectedIndex)).exists();
        if (!isFileInCache && !FrameLayouts.framePaths.get(selectedIndex).contains("drawable://")) {
            Toast.makeText(FrameSelectionForDesignerFrame.this, getString(R.string.text_check_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            // Pages 0 to 2 open the landscape editor, and all other pages open the portrait one.
            if (selectedIndex == 0 || selectedIndex == 1 || selectedIndex == 2) {
                intent = new Intent(FrameSelectionForDesignerFrame.this, ActivityDesignerFrameLandscape.class);
            } else {
                intent = new Intent(FrameSelectionForDesignerFrame.this, ActivityDesignerFramePortrait.class);
            }
            intent.putExtra("frameindex", selectedIndex);
            // The slot count is the number of rows returned by getSlotCoordinates.
            numberOfPhotoSelection = FrameLayouts.getSlotCoordinates(FrameLayouts.backgroundResIds[selectedIndex]).length;
            intent.putExtra("fnumberofPhotoSelection", numberOfPhotoSelection);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        // This is skipped on the first start. After a return, setupPager installs a new adapter,
        // so the page last opened is set again.
        if (wasPaused) {
            wasPaused = false;
            setupPager();
            pager.setCurrentItem(selectedIndex);
        }
        super.onResume();
    }
}
