/*
 * Runs the photo search screens FlickrActivity and ActivityFlickerResult against a small HTTP
 * photo service built from stubs/photoservice and served on 127.0.0.1. Each test writes three
 * blank PNGs named after the photo titles and points the app's search endpoint, photo host and
 * photo page preferences at that server. It then starts FlickrActivity with the mode extras a
 * caller would pass and follows the intent it starts into the result grid. Tapping a result
 * downloads the photo and starts an editor; assertOpens checks the editor's class, and the
 * downloaded file's width tells which photo arrived. The server is stopped after each test.
 */
package com.km.palacephotoframes.flickr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.palacephotoframes.EditLandscapeScreen;
import com.km.palacephotoframes.EditScreen;
import com.km.palacephotoframes.R;
import com.km.palacephotoframes.shapecollagescreen.FrameSelectionForShapeCollageScreen;
import com.km.palacephotoframes.shapecollagescreen.ShapeCollageActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.tools.ToolProvider;

/** The search screens against the photo service stand-in (stubs/photoservice), started here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FlickrSearchTest {

	/**
	 * Kept static so the service source is compiled and loaded once per JVM, not once per test.
	 */
	private static Class<?> standIn;
	private String base;
	private File photos;

	@Before
	public void startStandIn() throws Exception {
		if (standIn == null) {
			File out = Files.createTempDirectory("standin").toFile();
			// Compiles the source into a temp folder with the JDK's compiler; any result other
			// than 0 fails here.
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), "stubs/photoservice/PhotoServiceStandIn.java"));
			// A new class loader over that folder, with the system loader as parent, loads the
			// compiled class by name.
			standIn = new URLClassLoader(new java.net.URL[] { out.toURI().toURL() }, ClassLoader.getSystemClassLoader()).loadClass("photoservice.PhotoServiceStandIn");
		}
		photos = Files.createTempDirectory("photos").toFile();
		photo(photos, "Buckingham Palace at night", 90, 60);
		photo(photos, "Buckingham Palace gate", 50, 70);
		photo(photos, "Mysore Palace", 40, 80);
		// The static start(folder, 0) is called by reflection and returns the port the server
		// listens on.
		int port = (Integer) standIn.getMethod("start", File.class, int.class).invoke(null, photos, 0);
		base = "http://127.0.0.1:" + port;
		// commit() writes synchronously, so activities started later read these values; the "%s"
		// in the host pattern is left for the app to fill.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("search_endpoint", base + "/services/rest/")
				.putString("search_photo_host", base + "/farm%s/")
				.putString("search_photo_page", base + "/photos/").commit();
	}

	@After
	public void stopStandIn() throws Exception {
		standIn.getMethod("stop").invoke(null);
	}

	private static void photo(File dir, String title, int w, int h) throws Exception {
		// Only the name and size matter: the name is the title the tests match, and the widths 90,
		// 50 and 40 identify the photos.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(dir, title + ".png"));
	}

	/**
	 * Idles before each check, for up to 500 steps of 20 ms, then fails.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** FlickrActivity started as a frame selection screen starts it, with the mode extras it passes. */
	private static FlickrActivity search(Intent caller) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlickrActivity.class);
		// Copies every extra of the caller's intent, so mode flags pass through unchanged.
		intent.putExtras(caller);
		return Robolectric.buildActivity(FlickrActivity.class, intent).setup().get();
	}

	/** Runs the result screen with the intent the search screen started, until its search has shown. */
	private static ActivityFlickerResult results(Activity search) throws InterruptedException {
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityFlickerResult.class.getName(), next.getComponent().getClassName());
		final ActivityFlickerResult result = Robolectric.buildActivity(ActivityFlickerResult.class, next).setup().get();
		// The grid becomes visible once the search results are shown.
		waitUntil(() -> result.findViewById(R.id.gridView).getVisibility() == View.VISIBLE);
		return result;
	}

	private static GridView grid(Activity result) {
		return (GridView) result.findViewById(R.id.gridView);
	}

	/** Taps the first photo and returns the editor intent once the download has finished. */
	private static Intent tapFirst(final ActivityFlickerResult result) throws InterruptedException {
		grid(result).performItemClick(null, 0, 0);
		// Waits for the download's progress dialog to close. getNextStartedActivity is null when
		// no editor started, which failedDownloadOpensNoEditor relies on.
		waitUntil(() -> !result.progressDialog.isShowing());
		return shadowOf(result).getNextStartedActivity();
	}

	private static void typed(FlickrActivity search, String text) {
		search.searchInput.setText(text);
		// IME_ACTION_GO mimics the keyboard's submit.
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	private static void assertOpens(Class<?> editor, int width, Intent opened) {
		assertEquals(editor.getName(), opened.getComponent().getClassName());
		// The downloaded file's path comes in the "url" extra.
		String path = opened.getStringExtra("url");
		assertTrue(new File(path).exists());
		assertEquals(width, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void categorySearchShowsMatchingThumbnailsAndOpensEditScreen() throws Exception {
		FlickrActivity search = search(new Intent().putExtra("isCollage", false).putExtra("isForPaste", false).putExtra("blend_photo", false));
		search.findViewById(R.id.animal1).performClick();
		ActivityFlickerResult result = results(search);

		final GridView grid = grid(result);
		// The animal1 category matches only the two Buckingham photos.
		assertEquals(2, grid.getAdapter().getCount());
		final View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("Buckingham Palace gate", ((TextView) row.findViewById(R.id.text)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.image);
		// Thumbnails load asynchronously; width 50 means the 50x70 gate photo arrived.
		waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 50);

		// The first photo (night, 90x60) is wide: the landscape editor.
		assertOpens(EditLandscapeScreen.class, 90, tapFirst(result));
	}

	@Test
	public void typedSearchKeepsPasteModeAndOpensPasteEditor() throws Exception {
		// With isForPaste set, the cut-paste StickerActivity opens with the 40-wide Mysore photo.
		FlickrActivity search = search(new Intent().putExtra("isCollage", false).putExtra("isForPaste", true).putExtra("blend_photo", false));
		typed(search, "mysore");
		ActivityFlickerResult result = results(search);

		assertEquals(1, grid(result).getAdapter().getCount());
		assertEquals("Mysore Palace", result.photos.get(0).getTitle());
		assertOpens(com.km.palacephotoframes.cutpaste.util.utils.StickerActivity.class, 40, tapFirst(result));
	}

	@Test
	public void blendModeOpensBlendEditor() throws Exception {
		FlickrActivity search = search(new Intent().putExtra("isCollage", false).putExtra("isForPaste", false).putExtra("blend_photo", true));
		typed(search, "mysore");
		assertOpens(com.km.palacephotoframes.smartblend.StickerActivity.class, 40, tapFirst(results(search)));
	}

	@Test
	public void shapeCollageSearchOpensShapeCollageAndCloses() throws Exception {
		FrameSelectionForShapeCollageScreen frames = Robolectric.buildActivity(FrameSelectionForShapeCollageScreen.class,
				new Intent().putExtra("isShapeCollage", true)).setup().get();
		// onClickSearch starts FlickrActivity with the extras the shape collage frame screen sets,
		// and search() passes them on.
		frames.onClickSearch(null);
		FlickrActivity search = search(shadowOf(frames).getNextStartedActivity());
		search.findViewById(R.id.animal2).performClick();
		ActivityFlickerResult result = results(search);

		assertOpens(ShapeCollageActivity.class, 40, tapFirst(result));
		// After starting the collage editor, the result screen finishes.
		assertTrue(result.isFinishing());
	}

	@Test
	public void licenceScreenShowsThePhotoPage() throws Exception {
		FlickrActivity search = search(new Intent().putExtra("isCollage", false));
		typed(search, "gate");
		ActivityFlickerResult result = results(search);
		Intent opened = tapFirst(result);
		assertOpens(EditScreen.class, 50, opened);

		EditScreen editor = Robolectric.buildActivity(EditScreen.class, opened).setup().get();
		// The licence screen's page, loaded through loadDataWithBaseURL, must link to the photo's
		// page under the search_photo_page preference, with the owner and photo id.
		editor.showPhotoLicense(null);
		Intent licence = shadowOf(editor).getNextStartedActivity();
		PhotoLicenseActivity screen = Robolectric.buildActivity(PhotoLicenseActivity.class, licence).setup().get();
		String page = shadowOf((WebView) screen.findViewById(R.id.webview_license)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("href=\"" + base + "/photos/standin@N00/" + result.photos.get(0).getId() + "/\""));
	}

	@Test
	public void searchWithNoMatchShowsNoPhotos() throws Exception {
		FlickrActivity search = search(new Intent());
		// No photo file matches "versailles", so the grid is empty.
		typed(search, "versailles");
		assertEquals(0, grid(results(search)).getAdapter().getCount());
	}

	@Test
	public void popularToggleOnlyShowsAndHidesTheCategories() {
		FlickrActivity search = search(new Intent());
		// The toggle hides the category layout and starts no activity.
		search.findViewById(R.id.textview_popular_category).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.layout_categories).getVisibility());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void failedDownloadOpensNoEditor() throws Exception {
		FlickrActivity search = search(new Intent());
		typed(search, "mysore");
		ActivityFlickerResult result = results(search);
		// Deleting the file after the results are shown makes the download fail.
		new File(photos, "Mysore Palace.png").delete();
		assertNull(tapFirst(result));
	}

	@Test
	public void malformedEntryShowsNoPhotos() throws Exception {
		FlickrActivity search = search(new Intent());
		typed(search, "mysore");
		ActivityFlickerResult result = results(search);
		// An entry without an owner field yields no photos when parsed and shown.
		result.showPhotos(result.parsePhotos(new JSONArray("[{\"id\":\"1\",\"title\":\"no owner\"}]")));
		assertEquals(0, grid(result).getAdapter().getCount());
	}
}
