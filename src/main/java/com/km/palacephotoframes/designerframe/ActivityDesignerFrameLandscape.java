/*
 * Lets the user fill the photo slots of a landscape designer frame with gallery pictures and save
 * the composed result as a JPEG. setupFrame reads the frame index and required photo count from
 * the launching intent, picks the layout and starts FrameLoadTask, which installs the background
 * and the front and back frame bitmaps into drawView. Tapping a slot's button stores the slot in
 * currentPhotoIndex and opens the gallery with request code 1, and onActivityResult passes the
 * returned path to LandscapeImageLoadTask. Saving needs as many TextOverImageSticker items as
 * required photos; the view is then rendered to a bitmap, and SaveFrameTask crops and writes it in
 * the background.
 */
package com.km.palacephotoframes.designerframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.util.BitmapLoader;
import com.km.palacephotoframes.util.BrushSizeHelper;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.palacephotoframes.multitouch.GestureHandler.TouchPoint;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.textoverimageview.DrawViewForDesignerFrame;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ActivityDesignerFrameLandscape extends Activity implements
        View.OnClickListener, DrawViewForDesignerFrame.ButtonClickListener, DrawViewForDesignerFrame.TapListener {

    /**
     * The canvas that holds the frame and every added image; setupFrame assigns it, so it is null
     * until onCreate has run.
     */
    DrawViewForDesignerFrame drawView;
    /**
     * Display size in pixels, filled by setupFrame; halves of it bound the size of each picked
     * photo when it is decoded.
     */
    private Point screenSize;
    /**
     * Slot number reported by onButtonClick; addPhotoFromPath reads rects[currentPhotoIndex - 1],
     * so it is used as a one-based slot number.
     */
    private int currentPhotoIndex;
    private int selectedSlot = -1;
    /**
     * Taken from the "frameindex" extra (default 0) and used as the index into the FrameLayouts
     * tables, so it must be valid for all of them.
     */
    private int frameIndex = 0;
    /**
     * Value read from FrameLayouts.backgroundResIds at frameIndex; it is both the key for the slot
     * table and the resource decoded as the background.
     */
    private int frameLayout = 0;
    /**
     * Created in onCreate and shown and dismissed by SaveFrameTask, so it must exist before any
     * save starts.
     */
    private ProgressDialog savingDialog;
    private View shapeSelectionLayout;
    /**
     * requiredPhotoCount comes from the intent (default 1); filledPhotoCount is recounted from
     * scratch on every save click.
     */
    int requiredPhotoCount,filledPhotoCount;

    /**
     * Decodes a drawable as RGB_565 with dithering; with upscale false, density scaling is off, so
     * the bitmap keeps the resource's stored pixel size. Any exception is swallowed and null is
     * returned.
     */
    private Bitmap decodeBitmap(int resId, boolean upscale) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if (upscale) {
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }
            bitmap = BitmapFactory.decodeResource(getResources(), resId,
                    options);
        } catch (final Exception e) {
        }
        return bitmap;
    }

    // utility method to get screen size
    private static Point getScreenSize(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final Point point = new Point();
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;
        return point;
    }

    /**
     * Only starts SaveFrameTask, whose onPreExecute shows savingDialog; the cropping, writing and
     * result toast all happen in the task.
     */
    private void saveFrame(final Bitmap bitmap) throws FileNotFoundException {
        new SaveFrameTask(bitmap).execute();
    }

    // Lets the option listeners of this package select the slot under a touch point
    static void selectSlotFor(ActivityDesignerFrameLandscape activity, TouchPoint touchPoint) {
        activity.selectSlotAtPoint(touchPoint);
    }

    /**
     * Tests the slots in table order and shows the first one whose mapped screen rectangle
     * contains the touch; the break means that where slots overlap, the lower index wins, and a
     * touch outside every slot changes nothing.
     */
    private void selectSlotAtPoint(final TouchPoint touchPoint) {
        float rects[][];
        rects = FrameLayouts.getSlotCoordinates(frameLayout);

        for (int i = 0; i < rects.length; ++i) {
            final float[] r = rects[i];

            // Each table row holds a centre x, centre y, width and height; for example {100, 50,
            // 40, 20} gives left 80, top 40, right 120, bottom 60.
            final RectF rect = new RectF(r[0] - r[2] / 2, r[1] - r[3] / 2, r[0]
                    + r[2] / 2, r[1] + r[3] / 2); // left,top,right,bottom

            if (drawView.mapRect(rect).contains(touchPoint.getX(),
                    touchPoint.getY())) {
                drawView.showSlot(i);
                break;
            }
        }
    }

    // Lets the image load task of this package add a picked photo
    static boolean addPhotoFor(ActivityDesignerFrameLandscape activity, String selectedPath) {
        return activity.addPhotoFromPath(selectedPath);
    }

    /**
     * Returns false and leaves the view unchanged when the picked file cannot be decoded;
     * otherwise it adds one unlocked, editable sticker carrying its file path.
     */
    private boolean addPhotoFromPath(final String selectedPath) {

        boolean added = false;

        float rects[][];
        rects = FrameLayouts.getSlotCoordinates(frameLayout);

        // Every added photo starts at the rectangle of the slot whose button was tapped.
        // resizeTopObject then fits the newest image to that slot's mapped screen rectangle.
        final float[] r = rects[currentPhotoIndex - 1];
        RectF rect = new RectF(r[0] - r[2] / 2, r[1] - r[3] / 2, r[0] + r[2]
                / 2, r[1] + r[3] / 2); // left,top,right,bottom

        // The decode is bounded by half the screen; on a 1920 by 1080 display the request is 960
        // by 540.
        final Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, selectedPath,
                screenSize.x / 2, screenSize.y / 2);

        final TextOverImageSticker sticker;

        // The mapped rectangle is computed before the image is added, so resizeTopObject receives
        // the slot's screen position.
        final RectF mappedRect = drawView.mapRect(rect);

        if (bitmap != null) {
            final Resources resources = getResources();
            sticker = new TextOverImageSticker(bitmap, resources, true);
            sticker.setBounds(rect);

            sticker.setImagePath(selectedPath);
            sticker.setEditable(true);
            sticker.setLocked(false);
            drawView.addImage(sticker);
            drawView.resizeTopObject(getBaseContext(), mappedRect);
            // Uses the same zero-based index as the rectangle lookup, so the slot that was just
            // filled is the one hidden.
            drawView.hideSlot(currentPhotoIndex - 1);
            added = true;
        }

        return added;
    }

    /**
     * Decodes the background off the UI thread, then on the UI thread decodes the front and back
     * frame bitmaps and hands all three to drawView, with a non-cancelable progress dialog shown
     * throughout.
     */
    private class FrameLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        ProgressDialog progressDialog;

        private Bitmap frameBitmap = null;
        private int frontResId;
        private int backResId;

        @Override
        protected Bitmap doInBackground(Integer... args) {

            // The front and back resource ids come from FrameLayouts' tables, taken at
            // frameIndex. The background is decoded from frameLayout instead.
            frontResId = FrameLayouts.topResIds[frameIndex];
            backResId = FrameLayouts.bottomResIds[frameIndex];


            // onPostExecute reads BitmapUtils.landscapeSampleSize or portraitSampleSize only after
            // this call has returned.
            frameBitmap = BitmapUtils.decodeAndRecordSampleSize(getApplicationContext(),
                    frameLayout);

            return frameBitmap;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(
                    ActivityDesignerFrameLandscape.this);
            progressDialog.setCancelable(false);
            progressDialog
                    .setMessage(getString(R.string.text_creating_frame));

            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            if (bitmap != null) {

                // These two decodes run on the UI thread, after the background has loaded, and are
                // skipped entirely when the background is null.
                final Bitmap front = BitmapUtils.decodeSampled(ActivityDesignerFrameLandscape.this, frontResId);
                final Bitmap back = BitmapUtils.decodeSampled(ActivityDesignerFrameLandscape.this, backResId);

                drawView.setFrameBitmaps(front,back);
                // The shape of the decoded background picks the sample size; for example, 1200 by
                // 800 uses the landscape value, while a square image falls to the portrait value.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    drawView.setBackground(bitmap, BitmapUtils.landscapeSampleSize);
                } else {
                    drawView.setBackground(bitmap, BitmapUtils.portraitSampleSize);
                }
                drawView.invalidate();
            }

            // Any Throwable from dismiss is ignored so that super.onPostExecute still runs.
            try {
                progressDialog.dismiss();
            } catch (final Throwable t) {
            }
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Order matters: screenSize and drawView are set before anything reads them, and setLaout runs
     * before the task starts. setLayoutInfo also runs before the task's onPostExecute, which
     * cannot run on the UI thread until this call has returned.
     */
    private void setupFrame() {

        screenSize = getScreenSize(this);

        drawView = (DrawViewForDesignerFrame) findViewById(R.id.drawViewForDesigner);
        drawView.setFreHandDrawMode(false);
        drawView.setOnTapListener(this);
        drawView.setOnButtonClickListener(this);
        // The add-photo button image is decoded at its stored size and given to drawView through
        // setLayoutInfo.
        final Bitmap bitmap = decodeBitmap(R.drawable.btn_addphoto, false);

        frameIndex = getIntent().getIntExtra("frameindex", 0);

        requiredPhotoCount=getIntent().getIntExtra("fnumberofPhotoSelection", 1);
        frameLayout = FrameLayouts.backgroundResIds[frameIndex];
        drawView.setLaout(frameLayout);

        new FrameLoadTask().execute(frameIndex);

        drawView.setLayoutInfo(frameLayout, bitmap, screenSize);
    }

    @Override
    public void onClick(final View view) {
        // Only the save button is handled; clicks from any other view fall through the switch and
        // do nothing.
        switch (view.getId()) {
            case R.id.imgViewSave:

                // Only TextOverImageSticker items count as filled slots. For example, with three
                // photos required, two photos plus one other kind of item count as 2, which shows
                // the reminder toast and saves nothing.
                filledPhotoCount=0;
                for(int i=0;i<drawView.getImages().size();i++)
                {
                    if (drawView.getImages().get(i) instanceof TextOverImageSticker)
                    {
                        filledPhotoCount=filledPhotoCount+1;
                    }
                }
                shapeSelectionLayout.setVisibility(View.GONE);

                if(requiredPhotoCount==filledPhotoCount)
                {


                    // readOnly is true only while renderDrawView draws the view and is reset right
                    // after the capture.
                    drawView.setFreHandDrawMode(false);
                    drawView.readOnly = true;
                    Bitmap bitmap = renderDrawView();
                    drawView.readOnly = false;
                    try {
                        saveFrame(bitmap);
                    } catch (final FileNotFoundException e) {

                        Toast.makeText(this, getString(R.string.text_unable_to_save_check_disk_space),
                                Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(this, getString(R.string.toast_msg_save_clicked),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named with the current time in milliseconds, then
     * inserts a MediaStore row with its path and last-modified time and sends a change
     * notification for its file URI. Any exception leaves the result false.
     */
    private boolean saveBitmapToGallery(final Bitmap bitmap) {

        final File saveLocation = getSaveDirectory();
        final String baseName = "Taj" +
                System.currentTimeMillis() + ".jpg";

        final File file = new File(saveLocation, baseName);
        FileOutputStream fos;
        boolean saved = false;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            final ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.DATE_TAKEN,
                    file.lastModified());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            getContentResolver()
                    .notifyChange(Uri.parse("file://" + file.getPath()), null);
            saved = true;
        } catch (final Exception exception) {
        }
        return saved;
    }

    /**
     * The view must already be laid out, because its width and height size the bitmap. ARGB_8888
     * starts fully transparent, so areas the view leaves undrawn stay zero, which cropToContent
     * relies on.
     */
    private Bitmap renderDrawView() {

        final Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
                drawView.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);

        drawView.draw(canvas);

        return bitmap;
    }

    /**
     * Finds the bounding box of every pixel whose ARGB value is not zero, calling getPixel once
     * per pixel, so the cost grows with width times height.
     */
    private Bitmap cropToContent(final Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = 0;
        int bottom = 0;

        for (int x = 0; x < bitmap.getWidth(); ++x) {
            for (int y = 0; y < bitmap.getHeight(); ++y) {
                if (bitmap.getPixel(x, y) != 0) // not transparent
                {
                    if (top > y)
                        top = y;
                    if (bottom < y)
                        bottom = y;
                    if (left > x)
                        left = x;
                    if (right < x)
                        right = x;
                }
            }
        }

        // Width and height are right - left + 1 and bottom - top + 1, so the last content
        // column and row are kept; a single content pixel at (5,5) gives 1 by 1.
        final int width = right - left + 1;
        final int height = bottom - top + 1;

        // When no pixel has content, left stays at the bitmap width and right at 0, so the width
        // is not positive and the uncropped bitmap is returned.
        if (width > 0 && height > 0)
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        else
            return bitmap;
    }

    /**
     * Request code 1 matches the only case handled in onActivityResult; single-pick mode means one
     * path comes back. If starting the activity throws, a toast is shown instead.
     */
    private void openGalleryPicker() {
        try {
            final Intent gallery = new Intent(this, GalleryTabActivity.class);
            gallery.putExtra(GalleryExtras.EXTRA_SINGLE_PICK, true);
            gallery.putExtra(GalleryExtras.EXTRA_TITLE,
                    getString(R.string.title_designer_pic_select));
            startActivityForResult(gallery, 1);

        } catch (Exception e) {
            Toast.makeText(
                    this,
                    getString(R.string.text_you_dont_have_gallery_photo_to_select_photo),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes ownership of the rendered bitmap: it crops and saves it off the UI thread, reports the
     * outcome, and recycles whichever bitmap it holds at the end.
     */
    public class SaveFrameTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        boolean saved = false;

        public SaveFrameTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A recycled bitmap is neither cropped nor saved; saved stays false, so the failure
            // toast is shown.
            if (!bitmap.isRecycled()) {
                bitmap = cropToContent(bitmap);
                saved = saveBitmapToGallery(bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // savingDialog was shown in onPreExecute and is dismissed here before any result is
            // reported.
            savingDialog.dismiss();

            if (saved) {

                // After a successful save, a toast is shown only when no ad is shown.
                if (AdManager.shouldShowAd(getApplication())) {
                    AdManager.showAd();
                } else {
                    Toast.makeText(
                            ActivityDesignerFrameLandscape.this,
                            getString(R.string.text_frame_saved_successfully),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(
                        ActivityDesignerFrameLandscape.this,
                        getString(R.string.text_unable_to_save_check_disk_space),
                        Toast.LENGTH_LONG).show();
            }
            // At this point the field holds the cropped bitmap, which is the same object as the
            // rendered one when nothing was cropped.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            savingDialog.show();
        }
    }

    /**
     * Prefers the camera_dir folder under DCIM. If that is missing, it uses the DCIM subfolder
     * with the most entries, skipping two excluded names compared case-insensitively. Because the
     * test is strictly greater than a count that starts at 0, empty folders are never chosen and
     * ties keep the first one listed; for example, A(3), B(7), C(7) gives B. If nothing qualifies,
     * Pictures is used. The chosen folder is not created here.
     */
    public File getSaveDirectory() {
        File saveLocation = null;
        File defaultPhotosLocation;
        defaultPhotosLocation = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        saveLocation = new File(defaultPhotosLocation,
                getString(R.string.camera_dir));
        if (!saveLocation.exists() || !saveLocation.isDirectory()) {
            final File[] files = defaultPhotosLocation.listFiles();
            saveLocation = null;
            int count = 0;
            if (files != null && files.length > 0)
                for (final File folder : files)
                    if (folder.isDirectory()) {
                        // listFiles on an unreadable folder returns null, which counts as empty.
                        final File[] entries = folder.listFiles();
                        final int size = entries == null ? 0 : entries.length;
                        if (size > count
                                && !folder.getName().equalsIgnoreCase(
                                getString(R.string.thumbnails))
                                && !folder.getName().equalsIgnoreCase(
                                getString(R.string.Facebook))) {
                            count = size;
                            saveLocation = folder;
                        }
                    }

            if (saveLocation == null) {
                saveLocation = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            }
        }
        return saveLocation;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savingDialog and shapeSelectionLayout are set up before setupFrame, because the click
        // and button callbacks use them.
        setContentView(R.layout.activity_designer_frame_landscape);


        filledPhotoCount=0;

        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getString(R.string.text_saving_progress));
        savingDialog.setCancelable(false);
        shapeSelectionLayout = findViewById(R.id.layoutShapeselection);
        setupFrame();

        if (AdManager.shouldShowAd(getApplication()))
            AdManager.showAd();

    }

    @Override
    protected void onDestroy() {

        // Resets the four brush settings stored through BrushSizeHelper to fixed values when the
        // activity ends.
        BrushSizeHelper.setSignature(this,"Northwind");
        BrushSizeHelper.setBrushAlpha(this,-1);
        BrushSizeHelper.setBrushStyle(this,0);
        BrushSizeHelper.setBrushSize(this,0);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. A cancelled pick does nothing, and an OK result without
        // a "path" extra shows the load-failure toast.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String selectedImagePath = data.getStringExtra("path");
                    if (selectedImagePath != null) {
                        new LandscapeImageLoadTask(this).execute(selectedImagePath);
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.text_unable_to_load_photo),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // The ad check runs before the default back handling finishes the activity.
        if (AdManager.shouldShowAd(getApplication())) {
            AdManager.showAd();
        }

        super.onBackPressed();
    }

    @Override
    public void onButtonClick(int index, int currentSlotIndex) {
        currentPhotoIndex = currentSlotIndex;
        shapeSelectionLayout.setVisibility(View.GONE);
        openGalleryPicker();
    }

    @Override
    public void onTap(Object object, TouchPoint point) {
        if (object != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.text_choose_your_option));
            if (object instanceof TextOverImageSticker) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new LandscapeTextRemoveListener(this, object,point));
            } else if (object instanceof ImageItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new LandscapeOverlayRemoveListener(this, object));
            } else if (object instanceof StickerItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new LandscapeStickerRemoveListener(this, object));
            }
            builder.create().show();
        }
    }
}
