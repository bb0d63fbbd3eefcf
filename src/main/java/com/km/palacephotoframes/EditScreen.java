/*
 * Composes a framed photo: a base photo is masked by a frame layout, and the user can place photos
 * into the frame slots, add stickers, text art, collage images and freehand drawing on a DrawView,
 * then save the result to the gallery. onCreate reads the intent extras and calls initViews, which
 * picks currentFrame by the "frameindex" extra and gets photoBitmap from a resource, the image
 * loader's disk cache or an ImageLoadTask whose callback is onBitmapLoaded. Each of these paths
 * ends by running FrameCreateTask, which rebuilds currentFrame and the masked overlay off the UI
 * thread and then draws them. Slot buttons lead through onButtonClick, openGallery and
 * onActivityResult to addFrameImage, with selectedIndex carrying the chosen slot between those
 * calls. Saving hides the overlays, captures the view, trims transparent margins and writes a JPEG
 * in a background task.
 */
package com.km.palacephotoframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.DrawOnPhotoDialog;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.DrawingObject;
import com.km.drawonphotolib.style.BrushStyle;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.palacephotoframes.config.AppPaths;
import com.km.palacephotoframes.flickr.PhotoLicenseActivity;
import com.km.palacephotoframes.frames.BitmapUtils;
import com.km.palacephotoframes.frames.FrameItem;
import com.km.palacephotoframes.frames.FrameLayouts;
import com.km.palacephotoframes.listener.BitmapLoadListener;
import com.km.palacephotoframes.loader.ImageLoadTask;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.textoverimageview.DrawView;
import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;
import com.km.palacephotoframes.util.BitmapLoader;
import com.km.palacephotoframes.util.BrushSizeHelper;
import com.km.palacephotoframes.util.DrawingSettingsHelper;
import com.km.palacephotoframes.multitouch.GestureHandler;
import com.km.palacephotoframes.multitouch.ImageItem;
import com.km.palacephotoframes.multitouch.StickerItem;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the click, brush-style, bitmap-load, button and tap listener interfaces, so the
 * DrawView, the brush dialog and the loader all report back to this one activity.
 */
public class EditScreen extends Activity implements View.OnClickListener,
        BrushStyleListener, BitmapLoadListener, DrawView.OnButtonClickListener,
        DrawView.OnTapListener {

    /**
     * Request code for the text-art screen. onActivityResult tells it apart from 0 (collage list),
     * 1 (gallery photo) and 1001 (sticker list).
     */
    private final int textArtRequestCode = 1100;

    DrawView drawView;

    private ProgressDialog progressDialog;
    private TextView addTextView;
    private TextView addStickersView;
    private TextView drawOnImageView;
    private TextView saveView;
    private Point displaySize;
    private int brushAngle;
    private BrushStyle brushStyle;
    private int brushColor;
    private int brushSize;
    private int brushDensity;
    private int brushType;
    private DrawingObject drawingObject;

    /**
     * Base photo under the frame. FrameCreateTask sizes the frame layout and mask from its width
     * and height, and onDestroy recycles it.
     */
    Bitmap photoBitmap;

    String photoUrl = null;

    private boolean isCollage;

    private ArrayList<String> collageList;

    private ProgressDialog collageDialog = null;

    /**
     * Slot index reported by DrawView's button group. addFrameImage subtracts 1 before indexing
     * the frame's rects, so it must be at least 1 when a photo is added.
     */
    private int selectedIndex;

    /**
     * Frame index from the "frameindex" extra, or -1 when the extra is absent. With -1 the layout
     * is built from the photo's own size instead of being taken from the layout list.
     */
    private int savedFrameIndex = 0;

    /**
     * Static so that the static getFrameCoordinates can read it. onCreate resets it to null so
     * that a frame left by an earlier instance is not reused.
     */
    public static FrameItem currentFrame;

    /**
     * Drawable used as the mask shape for each frame hole. It starts as the circle, and the four
     * shape handlers change it.
     */
    private int shapeResId;

    private String licenseUrl;

    private int sdkVersion;

    private int drawIndex = 0;

    View shapeLayout;

    TextView shapeSelectionView;
    private View colorView;
    private DrawOnPhotoDialog drawOptions;
    RelativeLayout colorLayout;

    /**
     * Chosen once per screen in initViews and passed to the text-art screen as its texture, so
     * every text-art launch from this screen uses the same texture.
     */
    private int randomFrameResId;

    /**
     * Returns a uniformly random element. For a 3-element array, nextInt(3) gives an index from 0
     * to 2. An empty array makes nextInt throw IllegalArgumentException.
     */
    public static int pickRandom(int[] array) {
        return array[new Random().nextInt(array.length)];
    }

    private int totalClip = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_edit_screen);

        if (AdManager.isAdReady(EditScreen.this.getApplication())) {
            AdManager.showAd();
        }
        currentFrame = null;

        sdkVersion = android.os.Build.VERSION.SDK_INT;

        addStickersView = (TextView) findViewById(R.id.tv_addStickers);

        shapeResId = R.drawable.circle;

        // This dialog is shared with SaveBitmapTask. It is not cancelable, so the user cannot edit
        // the view while the file is being written.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_saving_image));
        progressDialog.setCancelable(false);

        shapeLayout = findViewById(R.id.layoutShapeselection);
        shapeSelectionView = (TextView) findViewById(R.id.txtView_shapeSelection);

        addStickersView.setOnTouchListener(new StickerTouchListenerForEditScreen(
                this));

        shapeSelectionView
                .setOnClickListener(new ToggleLayoutClickListenerForEditScreen(this));

        // isCollage and photoUrl must be read before initViews, because both decide how the frame
        // and the photo are loaded.
        Intent intent = getIntent();

        isCollage = intent.getBooleanExtra("isCollage", false);
        licenseUrl = intent.getStringExtra("license");
        photoUrl = intent.getStringExtra("url");

        // With no license extra, the license view is hidden. showPhotoLicense checks for null as
        // well.
        if (licenseUrl == null) {
            findViewById(R.id.licenseView).setVisibility(View.GONE);
        }

        initViews();

    }

    /**
     * Decodes a drawable as RGB_565, with no alpha and 2 bytes per pixel. With scale false,
     * density scaling is turned off, so the bitmap keeps the resource's pixel size. Any decode
     * exception is swallowed and null is returned.
     */
    private Bitmap loadResourceBitmap(int resourceId, boolean scale) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            if (scale) {
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }

            bitmap = BitmapFactory.decodeResource(getResources(), resourceId,
                    options);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Acts only when the shape actually changes. It hides the shape picker and reruns
     * FrameCreateTask, which rebuilds the mask with the new shapeResId. The rectangle, heart and
     * star handlers below follow the same pattern.
     */
    public void onCircleClick(final View view) {

        if (shapeResId != R.drawable.circle) {
            shapeResId = R.drawable.circle;
            shapeLayout.setVisibility(View.GONE);
            new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));
        }
    }

    public void onRectangleClick(final View view) {

        if (shapeResId != R.drawable.rectangle) {
            shapeResId = R.drawable.rectangle;
            shapeLayout.setVisibility(View.GONE);
            new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));
        }
    }

    public void onHeartClick(final View view) {

        if (shapeResId != R.drawable.heart) {
            shapeResId = R.drawable.heart;
            shapeLayout.setVisibility(View.GONE);
            new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));
        }
    }

    public void onStarClick(final View view) {

        if (shapeResId != R.drawable.star) {
            shapeResId = R.drawable.star;
            shapeLayout.setVisibility(View.GONE);
            new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));
        }
    }

    /**
     * Display.getSize only exists from API 13. On older systems the NoSuchMethodError is caught
     * and the deprecated getWidth and getHeight fill the point instead.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Changes the passed rect in place to match the bitmap's aspect ratio while keeping the rect's
     * centre. For a landscape bitmap the height is kept: with a 400x200 bitmap and 100x100 bounds
     * centred at (50,50), the ratio is 2, the width becomes 200 and the rect becomes
     * (-50,0,150,100). For portrait or square bitmaps the width is kept and the height is scaled
     * instead.
     */
    private RectF fitRectToBitmap(Bitmap original, RectF bounds) {
        if (original.getWidth() > original.getHeight()) {
            float ratio = (float) original.getWidth() / original.getHeight();
            float height = bounds.height();
            float width = ratio * height;
            bounds.set(bounds.centerX() - width / 2, bounds.centerY()
                    - height / 2, bounds.centerX() + width / 2,
                    bounds.centerY() + height / 2);
        } else {
            float ratio = (float) original.getHeight() / original.getWidth();
            float width = bounds.width();
            float height = ratio * width;
            bounds.set(bounds.centerX() - width / 2, bounds.centerY()
                    - height / 2, bounds.centerX() + width / 2,
                    bounds.centerY() + height / 2);
        }
        return bounds;
    }

    @Override
    protected void onDestroy() {
        // Resets the stored brush preferences, so the next editing session starts from the
        // helper's defaults instead of this session's brush.
        BrushSizeHelper.setSignature(this, "Brightleaf");
        BrushSizeHelper.setBrushAlpha(this, -1);
        BrushSizeHelper.setBrushStyle(this, 0);
        BrushSizeHelper.setBrushSize(this, 0);

        // Frees the photo's pixel memory at once instead of waiting for garbage collection. The
        // field is then set to null so that no later code draws a recycled bitmap.
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        drawView.recycleBackground();
        super.onDestroy();
    }

    /**
     * Finds the frame slot under a touch and unlocks its overlay. For each rect it builds a box
     * centred on the matching circle centre, sized by the rect times BitmapUtils.ratio, and maps
     * it to screen space. DrawView's rotated bounds are used instead when it has them. Only the
     * first slot that contains the touch is unlocked. Rects and circles are read at the same
     * index, so the frame needs a circle for every rect.
     */
    void removeItemAtTouch(final GestureHandler.TouchPoint touch) {
        float[][] points = getFrameCoordinates();
        for (int index = 0; index < currentFrame.getRects().size(); index++) {
            float x = points[index][0];
            float y = points[index][1];

            float w = currentFrame.getRects().get(index).width()
                    * BitmapUtils.ratio;
            float h = currentFrame.getRects().get(index).height()
                    * BitmapUtils.ratio;

            RectF bounds = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h
                    / 2);

            RectF mapped = mapRect(displaySize, bounds);

            RectF rotated = drawView.getRotatedBounds(index);

            if (rotated == null) {
                rotated = mapped;
            }

            if (rotated.contains(touch.getX(), touch.getY())) {
                drawView.unlockOverlay(index);

                return;
            }
        }

    }

    private void initViews() {

        drawView = (DrawView) findViewById(R.id.drawView);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The display size is reused later by mapRect, by setButtonGroup and by the bitmap size
        // limit in addFrameImage.
        displaySize = getDisplaySize(windowManager.getDefaultDisplay());

        drawView.setFreHandDrawMode(false);
        drawView.setOnTapListener(this);

        drawView.setBrushSize(BrushSizeHelper.getBrushSize(this));
        // Freehand drawing starts off, with a white colour and the saved brush size.
        // openDrawOptions turns the drawing mode on.
        drawView.setDrawColor(Color.parseColor("#FFFFFF"));
        drawView.setOnButtonClickListener(this);

        addTextView = (TextView) findViewById(R.id.tv_addtext);
        drawOnImageView = (TextView) findViewById(R.id.tv_drawonimage);

        randomFrameResId = pickRandom(AppPaths.randomFrames);

        saveView = (TextView) findViewById(R.id.tv_save);

        addTextView.setOnClickListener(this);
        drawOnImageView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        savedFrameIndex = getIntent().getIntExtra("frameindex", -1);

        if (photoBitmap == null) {

            if (savedFrameIndex >= 0) {

                // On API 11 and above the frame comes from the layout list, using list type 2 for
                // collages and 1 for single photos. Older systems build a layout for a fixed
                // 480x800 size.
                if (sdkVersion > 10) {

                    if (isCollage) {
                        currentFrame = FrameLayouts
                                .buildLayoutList(this, 2).get(
                                        savedFrameIndex);
                    } else {
                        currentFrame = FrameLayouts
                                .buildLayoutList(this, 1).get(
                                        savedFrameIndex);
                    }
                } else {
                    currentFrame = FrameLayouts.buildLayout(this, 480, 800,
                            photoUrl, isCollage);
                }
            }

            if (currentFrame != null
                    && currentFrame.getImageUri() != null
                    && currentFrame.getImageUri().contains("drawable://")) {
                photoBitmap = BitmapUtils.decodeSampled(this,
                        FrameConfig.getFrameResId(currentFrame.getImageUri()));

                Bitmap addPhotoBitmap = loadResourceBitmap(R.drawable.btn_addphoto, false);
                new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));

                // Adds the add-photo buttons for the frame slots. Tapping one reaches
                // onButtonClick.
                drawView.setButtonGroup(drawIndex, addPhotoBitmap, displaySize);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

                // If the frame's image is already in the image loader's disk cache, the cached
                // file is decoded at full size (inSampleSize 1) instead of being fetched again.
                if (savedFrameIndex != -1
                        && imageLoader.getDiskCache()
                        .get(FrameLayouts.loadedUris.get(savedFrameIndex))
                        .exists()) {
                    String uri = imageLoader
                            .getDiskCache()
                            .get(FrameLayouts.loadedUris.get(savedFrameIndex))
                            .getAbsolutePath();

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inSampleSize = 1;
                    photoBitmap = BitmapFactory.decodeFile(uri, bitmapOptions);
                    Bitmap addPhotoBitmap = loadResourceBitmap(R.drawable.btn_addphoto, false);
                    new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));
                    drawView.setButtonGroup(drawIndex, addPhotoBitmap, displaySize);
                } else if (photoUrl != null) {
                    ImageLoadTask imageLoadTask = new ImageLoadTask(EditScreen.this,
                            "file://" + photoUrl, EditScreen.this, false);
                    imageLoadTask.execute();

                } else {
                    ImageLoadTask imageLoadTask = new ImageLoadTask(EditScreen.this,
                            currentFrame.getImageUri(), EditScreen.this, false);
                    imageLoadTask.execute();
                }

            }
        }

    }

    /**
     * Renders the whole view into a new ARGB_8888 bitmap. The alpha channel lets cropToContent
     * trim transparent margins. createBitmap throws if the view has not been laid out yet and its
     * width or height is 0.
     */
    private Bitmap captureDrawView() {

        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
                drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawView.draw(canvas);

        return bitmap;
    }

    /**
     * Saves one captured bitmap. The shared progress dialog is shown on the UI thread, the crop
     * and the file write run in the background, and the result is reported and the bitmap recycled
     * back on the UI thread.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        boolean saved = false;

        public SaveBitmapTask(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // A recycled bitmap is skipped. saved then stays false, and the failure toast is
            // shown.
            if (!bitmap.isRecycled()) {
                bitmap = cropToContent(bitmap);

                saved = writeBitmapToFile(bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            progressDialog.dismiss();

            if (saved) {

                // When an ad is ready it is shown in place of the success toast. The success
                // message only appears when no ad is available.
                if (AdManager.isAdReady(EditScreen.this.getApplication())) {
                    AdManager.showAd();
                } else {
                    Toast.makeText(EditScreen.this,
                            R.string.text_frame_saved_successfully,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(EditScreen.this,
                        R.string.text_unable_to_save_check_disk_space,
                        Toast.LENGTH_LONG).show();
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named from a fixed prefix plus the current time in
     * milliseconds, for example prefix + 1234 + ".jpg". It then inserts a MediaStore row with the
     * file path and its modification time and notifies observers of the file URI. Any exception
     * leaves the result false.
     */
    private boolean writeBitmapToFile(Bitmap bitmap) {

        boolean saved = false;

        File dir = getCameraDirectory();
        if (!dir.exists()) {
            // Creates the whole directory chain when the chosen folder is missing, so that opening
            // the output stream does not fail for lack of a parent.
            dir.mkdirs();
        }

        String name = "waterfalls";
        String extension = ".jpg";
        FileOutputStream stream = null;
        File file;

        long time = System.currentTimeMillis();

        file = new File(dir, name + time + extension);
        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            stream.flush();

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);

            getContentResolver()
                    .notifyChange(
                            Uri.parse("file://" + file.getPath()), null);

            saved = true;
        } catch (Exception e) {

        }
        return saved;
    }

    /**
     * Returns the app's folder under DCIM if it exists, otherwise a matching
     * DCIM subfolder or the public pictures folder.
     */
    public File getCameraDirectory() {
        File pictureDirectory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File thumbnailDir = new File(pictureDirectory,
                getString(R.string.camera_dir));

        if (thumbnailDir.exists() && thumbnailDir.isDirectory()) {
            return thumbnailDir;
        } else {
            // lastCount holds the largest entry count seen so far. Because the test is a strict
            // ">", the first of two equally full folders wins, and an empty folder is never
            // chosen. For example, with folders holding 5 and 12 entries, the one with 12 is
            // returned.
            int lastCount = 0;

            File[] files = pictureDirectory.listFiles();

            File cameraDir = null;

            if (files != null && files.length > 0) {
                for (File file : files) {
                    // The fullest folder that is neither the thumbnails nor the Facebook one.
                    if (file.isDirectory()
                            && file.listFiles().length > lastCount
                            && !file.getName().equalsIgnoreCase(
                            getString(R.string.thumbnails))
                            && !file.getName().equalsIgnoreCase(
                            getString(R.string.Facebook))) {
                        cameraDir = file;

                        lastCount = file.listFiles().length;
                    }
                }
            }

            // Falls back to the public Pictures folder when no subfolder qualifies or when the
            // DCIM listing returns null.
            if (cameraDir == null) {
                cameraDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }

            return cameraDir;
        }
    }

    private Bitmap cropToContent(Bitmap source) {
        // The bounds start inverted, so the first non-transparent pixel found sets all four of
        // them. The loop calls getPixel once per pixel, which makes the cost width times height.
        // Only the value 0, fully transparent black, counts as empty, so opaque black (0xFF000000)
        // counts as content.
        int top = source.getHeight(), bottom = 0, left = source.getWidth(), right = 0;
        for (int x = 0; x < source.getWidth(); x++)
            for (int y = 0; y < source.getHeight(); y++)
                if (source.getPixel(x, y) != 0) {
                    if (top > y)
                        top = y;
                    if (bottom < y)
                        bottom = y;
                    if (left > x)
                        left = x;
                    if (right < x)
                        right = x;
                }
        // The bounds are inclusive, so content spanning x 10..19 gives a width of 10.
        int resultWidth = right - left + 1;
        int resultHeight = bottom - top + 1;
        // If the image is blank, the source is returned uncropped.
        if (resultWidth > 0 && resultHeight > 0)
            return Bitmap.createBitmap(source, left, top, resultWidth,
                    resultHeight);
        return source;
    }

    /**
     * Callback from ImageLoadTask. A null bitmap means the photo could not be loaded, so the
     * screen closes. When there is no saved frame index, the layout is built from the loaded
     * photo's size before the frame task runs.
     */
    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {

        if (bitmap != null) {
            photoBitmap = bitmap;

            Bitmap addPhotoBitmap = loadResourceBitmap(R.drawable.btn_addphoto, false);

            if (savedFrameIndex == -1) {
                currentFrame = FrameLayouts.buildLayoutForUri(this,
                        bitmap.getWidth(), bitmap.getHeight(), photoUrl,
                        isCollage);
            }

            new FrameCreateTask().execute(Integer.valueOf(savedFrameIndex));

            drawView.setButtonGroup(drawIndex, addPhotoBitmap, displaySize);
        } else {
            finish();
        }

    }

    /**
     * Adds the chosen collage images behind a progress dialog. The work runs in the background,
     * and the result code is passed to showCollageResult.
     */
    class CollageTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            collageDialog = new ProgressDialog(EditScreen.this);
            collageDialog.show();
        }

        @Override
        protected Integer doInBackground(final Void... params) {
            return addCollageImages();
        }

        @Override
        protected void onPostExecute(final Integer result) {
            showCollageResult(result);
        }
    }

    /**
     * Loads each path scaled to fit 300x300 and wraps it in a locked, non-editable
     * TextOverImageSticker. Each addition is posted to the UI thread, because the DrawView must
     * only be changed there. The method returns 0 if any exception is thrown and 1 otherwise,
     * including when collageList is null.
     */
    protected Integer addCollageImages() {
        if (collageList != null) {
            try {
                Resources resource = getResources();

                for (int i = 0; i < collageList.size(); i++) {
                    Bitmap collageBitmap = null;

                    if (i < collageList.size()) {
                        collageBitmap = BitmapLoader.loadScaledBitmap(
                                getBaseContext(), collageList.get(i),
                                300, 300);
                    }

                    TextOverImageSticker imageSticker = new TextOverImageSticker(
                            collageBitmap, resource);

                    imageSticker.setImagePath(collageList.get(i));

                    imageSticker.setEditable(false);
                    imageSticker.setLocked(true);

                    // The stickers are added to the view on the UI thread; the view is redrawn
                    // only in showCollageResult.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawView.addImage(imageSticker);

                            drawView.fitTopItemTo(getBaseContext(), null);
                        }
                    });

                }
            } catch (Exception e) {
                return 0;
            }

        }
        return 1;
    }

    /**
     * On result 0 the user sees a failure toast and the screen closes. On success the view is
     * redrawn once, to show all the stickers that were posted.
     */
    protected void showCollageResult(final Integer result) {
        if (collageDialog != null) {
            collageDialog.dismiss();
        }

        if (result == 0) {
            Toast.makeText(this, R.string.text_unable_to_create_collage,
                    Toast.LENGTH_SHORT).show();

            finish();
        } else {
            drawView.invalidate();
        }
    }

    /**
     * Takes the brush picked in the draw dialog and copies its colour, size, angle, density and
     * style into brushStyle. openDrawOptions passes brushStyle to the next dialog, so that dialog
     * opens with this brush. colorLayout is assigned in openDrawOptions, which opens the dialog
     * that calls back here.
     */
    @Override
    public void onDrawingObjectSelected(Object object) {
        if (object != null) {
            drawView.setDrawingObject(object);
            drawingObject = (DrawingObject) object;

            brushColor = drawingObject.getColor();
            brushSize = drawingObject.getSize();

            // The angle is truncated to an int, so for example 45.9 becomes 45.
            brushAngle = (int) drawingObject.getAngle();

            brushDensity = drawingObject.getDensity();
            brushType = drawingObject.getStyle();

            brushStyle = new BrushStyle();
            brushStyle.setColor(brushColor);
            brushStyle.setSize(brushSize);
            brushStyle.setAngle(brushAngle);
            brushStyle.setDensity(brushDensity);
            brushStyle.setStyle(brushType);
        }

        colorLayout.setClickable(false);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // The gallery returns a single photo path, which is loaded for the slot stored in
                // selectedIndex.
                if (resultCode == RESULT_OK && data != null) {

                    String path = data.getStringExtra("path");

                    if (path != null) {
                        PhotoLoadTaskForEditScreen photoLoadTask = new PhotoLoadTaskForEditScreen(
                                this);
                        photoLoadTask.execute(path);
                    }
                }
                break;
            // Each sticker path is decoded synchronously through the image loader. The sticker is
            // centred horizontally and placed at a third of the height. For example, in a
            // 1080-wide view a 200-wide bitmap gets x = 540 - 100 = 440.
            case 1001:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> bitmapPaths = data
                            .getStringArrayListExtra("StickerpathList");
                    if (bitmapPaths != null) {
                        for (int i = 0; i < bitmapPaths.size(); i++) {

                            Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                                    .loadImageSync(bitmapPaths.get(i));

                            if (bitmap != null) {
                                StickerItem sticker = new StickerItem(bitmap,
                                        getResources());
                                drawView.addImage(sticker);
                                int position[] = new int[2];
                                position[0] = (drawView.getWidth() / 2) - (bitmap
                                        .getWidth() / 2);
                                position[1] = (drawView.getHeight() / 3) - (bitmap
                                        .getHeight() / 3);
                                drawView.placeSticker(this, true, position);
                            }
                        }
                        drawView.invalidate();
                    }
                }
                break;
            // The collage screen returns a serializable list of image paths, which CollageTask
            // loads in the background.
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    collageList = (ArrayList<String>) data
                            .getSerializableExtra("list");

                    new CollageTask().execute();
                }
                break;
            // After adding the text image, this case runs on into default, which only breaks.
            case textArtRequestCode: {
                if (resultCode == RESULT_OK && data != null) {
                    String imageUrl = data
                            .getStringExtra("textimgurl");
                    if (imageUrl != null) {
                        addImageFromPath(imageUrl);
                    }
                }
            }
            default:
                break;

        }
    }

    /**
     * Decodes the text-art image at full size and places it the same way as a sticker. For
     * example, in a 900-high view a 300-high bitmap gets y = 300 - 100 = 200.
     */
    private void addImageFromPath(String imageUrl) {

        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        if (bitmap != null) {
            StickerItem sticker = new StickerItem(bitmap, getResources());
            drawView.addImage(sticker);
            int position[] = new int[2];
            position[0] = (drawView.getWidth() / 2) - (bitmap.getWidth() / 2);
            position[1] = (drawView.getHeight() / 3) - (bitmap
                    .getHeight() / 3);
            drawView.placeSticker(this, true, position);
            drawView.invalidate();
        }
    }

    /**
     * Shows an options dialog for the tapped item, with the same item list for every type but a
     * different listener. A text-over-image sticker's listener also gets the touch point, a
     * sticker item is removed, and an image item is removed and the view redrawn. A null object
     * shows nothing. Any other type still shows the dialog, with only its title.
     */
    @Override
    public void onTap(final Object object, final GestureHandler.TouchPoint touchPoint) {

        if (object != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.text_choose_your_option);

            if (object instanceof TextOverImageSticker) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new ObjectDeleteClickListenerForEditScreen(this,
                                object, touchPoint));
            } else if (object instanceof StickerItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new ObjectRemoveClickListenerForEditScreen(this, object));
            } else if (object instanceof ImageItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1),
                        new ObjectRemoveInvalidateListenerForEditScreen(this,
                                object));
            }

            builder.create().show();
        }
    }

    /**
     * Scales a rect from the frame bitmap's coordinates to screen coordinates. newWidth is the
     * display height minus twice bounds.top and is divided by the bitmap height to give scaleX,
     * which is applied to top and bottom. newHeight is the display width minus twice bounds.left
     * and is divided by the bitmap width to give scaleY, which is applied to left and right. For
     * example, a 1080x1920 display with top 160, left 40 and a 1000x1600 bitmap gives both scales
     * as 1. Each edge is then shifted by the matching edge of drawView.bounds.
     */
    public RectF mapRect(final Point size, final RectF rect) {
        RectF newRect = new RectF();
        Bitmap bitmap = drawView.getBitmap();
        float originalWidth = size.x;
        float originalHeight = size.y;
        float newWidth = (int) (originalHeight - (drawView.bounds.top * 2));
        float newHeight = (int) (originalWidth - (drawView.bounds.left * 2));
        float scaleX = (newWidth * 1f / bitmap.getHeight()) * 1f;
        float scaleY = (newHeight * 1f / bitmap.getWidth()) * 1f;
        float newL = rect.left * scaleY;
        float newT = rect.top * scaleX;
        float newR = rect.right * scaleY;
        float newB = rect.bottom * scaleX;

        newL += drawView.bounds.left;
        newT += drawView.bounds.top;
        newR += drawView.bounds.right;
        newB += drawView.bounds.bottom;

        newRect.set(newL, newT, newR, newB);
        return newRect;
    }

    /**
     * Rebuilds currentFrame and the masked frame overlay in the background. Its own non-cancelable
     * dialog covers the work, and the result is drawn on the UI thread. Each of the loading paths
     * and each shape change starts this task.
     */
    private class FrameCreateTask extends AsyncTask<Integer, Integer, Bitmap> {

        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(final Integer... params) {

            return loadFrame(params);
        }

        protected Bitmap loadFrame(final Integer... params) {

            // Uses the same choice of layout as initViews. On older systems, though, the layout is
            // built from the photo's real size instead of 480x800.
            if (sdkVersion > 10) {

                if (savedFrameIndex == -1) {
                    currentFrame = FrameLayouts.buildLayoutForUri(
                            EditScreen.this, photoBitmap.getWidth(),
                            photoBitmap.getHeight(), photoUrl, isCollage);
                } else {

                    if (isCollage) {
                        currentFrame = FrameLayouts
                                .buildLayoutList(EditScreen.this, 2).get(
                                        savedFrameIndex);
                    } else {
                        currentFrame = FrameLayouts
                                .buildLayoutList(EditScreen.this, 1).get(
                                        savedFrameIndex);
                    }
                }
            } else {
                currentFrame = FrameLayouts.buildLayout(EditScreen.this,
                        photoBitmap.getWidth(), photoBitmap.getHeight(),
                        photoUrl, isCollage);
            }

            // Builds the overlay from the frame's circles, the photo size, the current mask shape
            // and the frame size, so that a change to any of these needs this task to run again.
            return BitmapUtils.buildMaskedBitmap(getBaseContext(),
                    currentFrame.getCircles(), photoBitmap.getWidth(),
                    photoBitmap.getHeight(), shapeResId, currentFrame.getWidth(),
                    currentFrame.getHeight());
        }

        /**
         * A null overlay leaves the view unchanged, but the dialog is still dismissed, so the
         * screen never stays blocked.
         */
        protected void showFrame(final Bitmap bitmap) {

            if (bitmap != null) {
                drawView.setBackgroundBitmap(photoBitmap);
                applyFrame(bitmap);
                drawView.invalidate();
            }
            progressDialog.dismiss();
            super.onPostExecute(bitmap);
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {

            showFrame(bitmap);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditScreen.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.text_creating_frame));
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Calls stampBitmapAt once for each circle in the frame, passing the same overlay and frame
     * every time.
     */
    private void applyFrame(final Bitmap bitmap) {

        for (int i = 0; i < currentFrame.getCircles().size(); i++) {
            drawView.stampBitmapAt(bitmap, currentFrame);
        }
    }

    /**
     * Static, so it needs currentFrame to be set first. The number of rows comes from the rect
     * count, and the circles are read at the same indexes.
     */
    public static float[][] getFrameCoordinates() {
        float[][] points = new float[currentFrame.getRects().size()][4];

        // Writes one row per photo rect. Each row holds centre x, centre y, then the frame's
        // overall width and height.
        for (int k = 0; k < currentFrame.getRects().size(); k++) {
            points[k][0] = currentFrame.getCircles().get(k).getCenterX();
            points[k][1] = currentFrame.getCircles().get(k).getCenterY();
            points[k][2] = currentFrame.getWidth();
            points[k][3] = currentFrame.getHeight();
        }

        return points;
    }

    /**
     * Opens the gallery for a single photo. Request code 1 routes the chosen path back into
     * onActivityResult.
     */
    private void openGallery() {
        shapeLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, GalleryTabActivity.class);

        intent.putExtra(GalleryExtras.MULTI_SELECTION, false);

        intent.putExtra(GalleryExtras.EXTRA_TITLE,
                getString(R.string.title_pic_select));

        startActivityForResult(intent, 1);

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            // Saving is allowed only when at least one TextOverImageSticker is on the view,
            // meaning a slot photo or a collage image has been added. Otherwise a hint toast is
            // shown and nothing is written.
            case R.id.tv_save: {
                drawView.setFreHandDrawMode(false);
                shapeLayout.setVisibility(View.GONE);
                boolean allow = false;
                if (drawView.getImages().size() > 0) {
                    for (int i = 0; i < drawView.getImages().size(); i++) {
                        if (drawView.getImages().get(i) instanceof TextOverImageSticker) {
                            allow = true;
                            break;
                        }
                    }
                }
                if (allow) {
                    // Overlays are hidden only while the capture runs, so they stay out of the
                    // saved image, and are then shown again for further editing.
                    drawView.overlaysHidden = true;
                    Bitmap bitmap = captureDrawView();
                    drawView.overlaysHidden = false;
                    try {
                        saveBitmap(bitmap);
                    } catch (FileNotFoundException e1) {
                        Toast.makeText(
                                this,
                                R.string.text_unable_to_save_check_disk_space,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this,
                            getString(R.string.toast_msg_save_clicked),
                            Toast.LENGTH_LONG).show();
                }
            }

            break;

            case R.id.tv_addtext: {
                drawView.setFreHandDrawMode(false);
                // Opens the text-art screen with a random texture and the app's icon and
                // background. Its result comes back under textArtRequestCode.
                Intent iTextArt = new Intent(this, TextArtLibActivity.class);
                iTextArt.putExtra(TextArtExtras.KEY_FLAG, false);
                iTextArt.putExtra(TextArtExtras.KEY_FLAG, false);
                iTextArt.putExtra(TextArtExtras.KEY_TEXTURE, randomFrameResId);
                iTextArt.putExtra(TextArtExtras.KEY_BUTTON_ICON, R.drawable.thumb);
                iTextArt.putExtra(TextArtExtras.KEY_BACKGROUND, R.drawable.bg_main);
                startActivityForResult(iTextArt, textArtRequestCode);
            }

            break;

            case R.id.tv_drawonimage:
                shapeLayout.setVisibility(View.GONE);
                // Turns freehand mode on before opening the brush options, so that strokes can be
                // drawn once a brush is chosen.
                drawView.setFreHandDrawMode(true);
                openDrawOptions();
                break;
            default:

                break;
        }

    }

    /**
     * Creates a new brush dialog seeded with the stored settings and the last brushStyle, which is
     * null until a brush has been picked. In the showing branch, the dialog's view is added into
     * the colorRelative container, which is made clickable. onDrawingObjectSelected later makes it
     * not clickable.
     */
    public void openDrawOptions() {

        drawOptions = new DrawOnPhotoDialog(this,
                DrawingSettingsHelper.getSettings(this), true,
                new DrawOnPhotoListenerForEditScreen(this), this, brushStyle);

        if (drawOptions.isShowing()) {
            colorLayout.removeView(drawView);
            drawOptions.hide();
        } else {
            colorView = drawOptions.getView();
            colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorLayout.setClickable(true);
            colorLayout.addView(colorView);
            drawOptions.show();
        }
    }

    @Override
    public void onButtonClick(final int id, final int index) {
        selectedIndex = index;
        openGallery();
    }

    /**
     * Places a picked photo into a frame slot. ratio converts frame units to the displayed clip
     * width. With a clip 540 wide and a frame 1080 wide the ratio is 0.5, so a rect centred at
     * (400,600) measuring 300x400 becomes bounds (125,200,275,400), and inner is those bounds
     * shifted by the clip's left and top. The photo is loaded within half the display size. The
     * method returns false when it fails to load.
     */
    boolean addFrameImage(final String path,
                                  final FrameItem currentFrame) {
        float ratio = drawView.clipRect.width() / (float) currentFrame.getWidth();

        float x = currentFrame.getRects().get(selectedIndex - 1).centerX() * ratio;
        float y = currentFrame.getRects().get(selectedIndex - 1).centerY() * ratio;

        float w = currentFrame.getRects().get(selectedIndex - 1).width() * ratio;
        float h = currentFrame.getRects().get(selectedIndex - 1).height() * ratio;

        RectF bounds = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

        Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, path, displaySize.x / 2,
                displaySize.y / 2);

        RectF inner = new RectF(bounds);

        inner.offset(drawView.clipRect.left, drawView.clipRect.top);

        if (bitmap != null) {
            Resources resources = getResources();

            TextOverImageSticker imageOverlay = new TextOverImageSticker(bitmap, resources);

            imageOverlay.setBounds(bounds);
            imageOverlay.setImagePath(path);
            imageOverlay.setEditable(true);
            imageOverlay.setLocked(false);

            // When DrawView already has rotated bounds for this slot, they are reshaped to the
            // photo's aspect ratio and used instead of inner.
            RectF visible = drawView.getRotatedBounds(selectedIndex - 1);

            // fitRectToBitmap changes the rect it is given; with no bounds yet, inner is used
            // below.
            if (visible != null)
                visible = fitRectToBitmap(bitmap, visible);

            // The slot is locked and a snapshot is saved before the new sticker is added, in the
            // order the code requires.
            drawView.lockOverlay(selectedIndex - 1);

            drawView.saveSnapshot();

            RectF fit = visible == null ? inner : visible;

            drawView.addImage(imageOverlay);

            drawView.fitTopItemTo(getBaseContext(), fit);

        } else {
            return false;
        }

        return true;
    }

    /**
     * Only starts the background save and returns at once. Success or failure is reported later by
     * the task's toasts.
     */
    private void saveBitmap(final Bitmap bitmap)
            throws FileNotFoundException {
        SaveBitmapTask saveTask = new SaveBitmapTask(bitmap);
        saveTask.execute();
    }

    @Override
    public void onBackPressed() {

        // Shows an ad, when one is ready, before the normal back handling closes the screen.
        if (AdManager.isAdReady(EditScreen.this.getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Opens the license screen with the URL from the "license" extra. It does nothing when there
     * is no license.
     */
    public void showPhotoLicense(final View v) {
        if (licenseUrl != null) {
            Intent photoLicenseIntent = new Intent(this, PhotoLicenseActivity.class);
            photoLicenseIntent.putExtra("license", licenseUrl);
            startActivity(photoLicenseIntent);
        }
    }

}
