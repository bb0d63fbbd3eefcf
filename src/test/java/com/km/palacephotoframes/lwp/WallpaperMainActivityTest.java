/*
 * Drives the live-wallpaper main screen through Robolectric and checks three things. An interval
 * chosen in the settings screen is saved and then paces the renderer's texture uploads to the
 * millisecond. The set-wallpaper button asks the system chooser for the app's own wallpaper
 * service, which the manifest guards with the bind permission and metadata. Opening the screen
 * twice leaves the frame list at its default length. Each test starts from cleared static frame
 * lists and bitmaps, so frames from an earlier test cannot leak into a later one.
 */
package com.km.palacephotoframes.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.lwp.bean.WallpaperBitmapLoader;
import com.km.palacephotoframes.lwp.bean.WallpaperPrefs;
import com.km.palacephotoframes.lwp.service.GLWallpaperService;
import com.km.palacephotoframes.lwp.service.RecordingGL;
import com.km.palacephotoframes.lwp.service.WallpaperRenderer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.km.palacephotoframes.lwp.service") // the renderer's clock is Robolectric's
public class WallpaperMainActivityTest {

	@Before
	public void freshLists() {
		// FrameConfig's lists and WallpaperBitmapLoader.bitmaps are static and survive between
		// tests in one JVM. Clearing them makes each test start as after a fresh launch.
		FrameConfig.frameUris.clear();
		FrameConfig.wallpaperUris.clear();
		WallpaperBitmapLoader.bitmaps = null;
		// a device's clock is far past the renderer's first lastFrameTime (0)
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
	}

	/**
	 * Clicks the index-th child of the top container under the content root, so it depends on the
	 * layout keeping its buttons in a fixed order. On the main screen, index 0 opens settings and
	 * index 1 sets the wallpaper, as the tests below use them.
	 */
	private static void clickButton(Activity activity, int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
	}

	@Test
	public void intervalPickedInSettingsPacesTheRenderer() {
		WallpaperMainActivity main = Robolectric.buildActivity(WallpaperMainActivity.class).setup().get();
		clickButton(main, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// The radio button's choice is stored only when button 1 of the settings screen is
		// clicked, which also finishes that screen. The stored value must read back as 5000 ms.
		setting.findViewById(R.id.radioButton5).performClick();
		clickButton(setting, 1);
		assertTrue(setting.isFinishing());
		assertEquals(5000, WallpaperPrefs.getInterval(setting));

		// A fresh renderer reads the saved interval. Its first draw uploads at once, because the
		// clock is an hour past its initial lastFrameTime.
		WallpaperRenderer renderer = new WallpaperRenderer(main, true);
		RecordingGL rec = new RecordingGL();
		renderer.onDrawFrame(rec.gl);
		// 4999 ms after the first upload is one short of the 5000 ms interval, so there is no
		// second upload. The extra 1 ms reaches exactly 5000, which triggers it, so the boundary
		// itself counts as elapsed.
		ShadowSystemClock.advanceBy(Duration.ofMillis(4999));
		renderer.onDrawFrame(rec.gl);
		assertEquals(1, rec.named("glTexImage2D").size());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		renderer.onDrawFrame(rec.gl);
		assertEquals(2, rec.named("glTexImage2D").size());
	}

	@Test
	public void setWallpaperAsksForTheAppsWallpaperService() throws Exception {
		WallpaperMainActivity main = Robolectric.buildActivity(WallpaperMainActivity.class).setup().get();
		clickButton(main, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(main, GLWallpaperService.class), service);

		// Reads the service entry from the manifest as Robolectric parsed it, with metadata
		// included so the wallpaper XML reference can be checked.
		ServiceInfo info = main.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals(R.xml.lwp_wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));
	}

	@Test
	public void openingTheScreenAgainDoesNotRepeatTheFrames() {
		// If each setup appended the default frames again, frameUris would hold twice
		// defaultFrameUris.length entries.
		Robolectric.buildActivity(WallpaperMainActivity.class).setup();
		Robolectric.buildActivity(WallpaperMainActivity.class).setup();
		assertEquals(FrameConfig.defaultFrameUris.length, FrameConfig.frameUris.size());
	}
}
