/*
 * Checks that the wallpaper engine lets its renderer do GL work only while visible. Before the
 * engine is shown, and again after it is hidden, a draw issues no GL calls at all. While visible,
 * one draw uploads one texture and draws once. Frame lists and bitmaps are cleared first so the
 * default frames are used.
 */
package com.km.palacephotoframes.lwp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.lwp.bean.WallpaperBitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {

	@Test
	public void engineStartsAndPausesTheRendererWithVisibility() {
		FrameConfig.frameUris.clear();
		WallpaperBitmapLoader.bitmaps = null;
		GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
		GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();
		// The system would call onCreate with the engine's own surface holder before visibility
		// changes, so the test does the same by hand.
		engine.onCreate(engine.getSurfaceHolder());
		RecordingGL rec = new RecordingGL();

		engine.renderer.onDrawFrame(rec.gl);
		assertTrue(rec.calls.isEmpty());

		engine.onVisibilityChanged(true);
		engine.renderer.onDrawFrame(rec.gl);
		assertEquals(1, rec.named("glTexImage2D").size());
		assertEquals(1, rec.named("glDrawArrays").size());

		engine.onVisibilityChanged(false);
		rec.calls.clear();
		engine.renderer.onDrawFrame(rec.gl);
		assertTrue(rec.calls.isEmpty());
		engine.onDestroy();
	}
}
