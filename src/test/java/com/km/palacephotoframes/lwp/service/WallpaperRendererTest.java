/*
 * Runs the wallpaper renderer against RecordingGL, with Robolectric's native graphics and its
 * controllable clock. The tests check that a new frame texture is uploaded once per interval while
 * every draw still draws, and that the landscape projection keeps the screen's aspect ratio. They
 * also check that frames not yet cached leave nothing uploaded or drawn. Static frame lists and
 * bitmaps are reset before each test.
 */
package com.km.palacephotoframes.lwp.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.lwp.bean.WallpaperBitmapLoader;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.km.palacephotoframes.lwp.service") // its clock is Robolectric's
public class WallpaperRendererTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshLists() {
		FrameConfig.frameUris.clear();
		FrameConfig.wallpaperUris.clear();
		WallpaperBitmapLoader.bitmaps = null;
		// a device's clock is far past the renderer's first lastFrameTime (0)
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
	}

	@Test
	public void pastTheIntervalTheNextFrameIsUploadedOnceAndDrawn() {
		WallpaperRenderer renderer = new WallpaperRenderer(context, true);
		RecordingGL rec = new RecordingGL();
		renderer.onSurfaceCreated(rec.gl, null);
		renderer.onSurfaceChanged(rec.gl, 320, 470);
		// Both draws fall inside one interval, so only the first uploads and the second redraws
		// the same texture.
		renderer.onDrawFrame(rec.gl);
		renderer.onDrawFrame(rec.gl);
		assertEquals(1, rec.named("glTexImage2D").size());

		// Advancing by exactly defaultInterval makes the next draw upload the second frame. The
		// two draws after it reuse that frame, giving two uploads in total and five glDrawArrays
		// over five draws.
		ShadowSystemClock.advanceBy(Duration.ofMillis(FrameConfig.defaultInterval));
		renderer.onDrawFrame(rec.gl);
		renderer.onDrawFrame(rec.gl);
		renderer.onDrawFrame(rec.gl);

		List<Object[]> uploads = rec.named("glTexImage2D");
		assertEquals(2, uploads.size());
		// After the name in slot 0, glTexImage2D's arguments are target, level, internalformat,
		// width, height, border, format, type and pixels. So slots 4 and 5 hold width 480 and
		// height 800, and slot 9 holds the pixel buffer.
		Object[] upload = uploads.get(1);
		assertEquals(480, upload[4]);
		assertEquals(800, upload[5]);
		// the second frame, palaceframe2, is a solid (216, 67, 21), sent as RGBA bytes
		ByteBuffer pixels = (ByteBuffer) upload[9];
		// Java bytes are signed, so 216 reads back as -40. Masking with 0xff restores 216.
		assertEquals(216, pixels.get(0) & 0xff);
		assertEquals(67, pixels.get(1) & 0xff);
		assertEquals(21, pixels.get(2) & 0xff);
		assertEquals(255, pixels.get(3) & 0xff);
		assertEquals(5, rec.named("glDrawArrays").size());
	}

	@Test
	public void landscapeProjectionKeepsWidthOverHeight() {
		WallpaperRenderer renderer = new WallpaperRenderer(context, true);
		RecordingGL rec = new RecordingGL();
		renderer.onSurfaceChanged(rec.gl, 1920, 1080);
		// glFrustumf takes left, right, bottom, top, near, far, so slot 2 is right and slot 4 is
		// top. Their ratio must equal 1920/1080, about 1.778.
		Object[] frustum = rec.named("glFrustumf").get(0);
		float right = (Float) frustum[2];
		float top = (Float) frustum[4];
		assertEquals(1920f / 1080f, right / top, 0.001f);
	}

	@Test
	public void framesNotYetCachedLeaveTheRendererDrawingNothing() {
		// Nothing is cached for this URL, so the renderer must skip both the upload and the draw
		// instead of failing.
		FrameConfig.frameUris.add("http://localhost/not-cached.jpg");
		FrameConfig.wallpaperUris.add("http://localhost/not-cached.jpg");
		WallpaperRenderer renderer = new WallpaperRenderer(context, true);
		RecordingGL rec = new RecordingGL();
		renderer.onSurfaceCreated(rec.gl, null);
		renderer.onSurfaceChanged(rec.gl, 320, 470);
		renderer.onDrawFrame(rec.gl);
		assertEquals(0, rec.named("glTexImage2D").size());
		assertEquals(0, rec.named("glDrawArrays").size());
	}
}
