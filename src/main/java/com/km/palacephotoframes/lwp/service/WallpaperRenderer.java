/*
 * Draws a cycling slideshow of wallpaper bitmaps through OpenGL ES as a GLSurfaceView renderer.
 * The constructor makes sure the shared WallpaperBitmapLoader list is filled, seeding default
 * wallpaper and frame URIs when they are empty. It then gives the first bitmap to a BitmapDrawer.
 * Each onDrawFrame, while running, swaps in the next bitmap once the preference interval has
 * passed or a reload is requested, then reloads the texture and draws it through the projection
 * set in onSurfaceChanged.
 */
package com.km.palacephotoframes.lwp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.Display;
import android.view.WindowManager;

import com.km.palacephotoframes.lwp.bean.FrameConfig;
import com.km.palacephotoframes.lwp.bean.WallpaperBitmapLoader;
import com.km.palacephotoframes.lwp.bean.WallpaperPrefs;

import java.lang.ref.WeakReference;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperRenderer implements GLSurfaceView.Renderer {

	/**
	 * Starts at 0 so the first drawn frame already counts as past the interval and picks a bitmap
	 * at once.
	 */
	private long lastFrameTime = 0;
	private BitmapDrawer drawer;
	private WeakReference<Bitmap> bitmapRef = null;
	private boolean running;
	public int screenHeight;
	public int screenWidth;
	private Context context;
	private Bitmap currentBitmap = null;
	/**
	 * Position in WallpaperBitmapLoader.bitmaps of the next bitmap to show.
	 */
	private int index = 0;

	public WallpaperRenderer(Context context, boolean isRunning) {
		this.context = context;
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		screenHeight = mDisplay.getHeight();
		screenWidth = mDisplay.getWidth();
		running = isRunning;
		if (WallpaperBitmapLoader.bitmaps==null || WallpaperBitmapLoader.bitmaps.size()<=0) {
			if (FrameConfig.wallpaperUris==null || FrameConfig.wallpaperUris.size()<=0) {
				Collections.addAll(FrameConfig.wallpaperUris, FrameConfig.defaultWallpaperUris);
			}
			if (FrameConfig.frameUris==null || FrameConfig.frameUris.size()<=0) {
				Collections.addAll(FrameConfig.frameUris, FrameConfig.defaultFrameUris);
			}
			// Loading happens only when no bitmaps are cached; the flag tells the loader whether
			// the display is wider than tall.
			WallpaperBitmapLoader.loadBitmaps(context, (screenWidth>screenHeight));
		}
		
		// With no bitmap loaded yet (e.g. no URI cached), the drawer starts with none and draws nothing.
		Bitmap initialBitmap = WallpaperBitmapLoader.bitmaps.isEmpty() ? null
				: WallpaperBitmapLoader.bitmaps.get(0);
		bitmapRef = new WeakReference<Bitmap>(initialBitmap);
		drawer = new BitmapDrawer(bitmapRef);

	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (running) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			// Use Model/View for next objects
			gl.glLoadIdentity();

			// Move the object
			gl.glTranslatef(0f, -0f, -2.9f);
			long tempTime = System.currentTimeMillis();
			// Time is in milliseconds: with an interval of 5000 and the last switch at 1000, a
			// frame at 6000 switches.
			if ((tempTime - lastFrameTime) >= WallpaperPrefs.getInterval(context)
					|| WallpaperPrefs.isReload(context)) {
				// Once index has passed the end of the list, this frame only wraps it to 0 without
				// touching lastFrameTime, so the first bitmap shows on the next frame.
				if (index < WallpaperBitmapLoader.bitmaps.size()) {
					// A reload restarts the cycle from the first bitmap and clears the flag so it
					// acts once.
					if (WallpaperPrefs.isReload(context)) {
						index = 0;
						WallpaperPrefs.setReload(context, false);
					}
					// If the lookup throws, currentBitmap keeps the previous bitmap and it is
					// shown again.
					try{
					currentBitmap = WallpaperBitmapLoader.bitmaps.get(index);
					}
					catch (Exception e) {
					}
					bitmapRef = new WeakReference<Bitmap>(currentBitmap);
					if (bitmapRef != null) {
						drawer.setBitmap(bitmapRef);
						lastFrameTime = tempTime;
					}
					index++;
				} else
					index = 0;
			} 
			// The texture is reloaded from the drawer's current bitmap on every frame, not only
			// after a switch.
			drawer.loadTexture(gl, context);
			drawer.draw(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		float ratio;
		// Guards the aspect ratio division against a zero height.
		if (height == 0)
			height = 1;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The aspect ratio is width over height; for example, 1080x1920 gives 0.5625 and
		// 1920x1080 gives 1.78.
		if (height > width) {
			ratio = (float) width / (float) height;
			GLU.gluPerspective(gl, 45.0f, ratio, 0.1f, 100.0f);
		} else {
			ratio = (float) width / (float) height;
			GLU.gluPerspective(gl, 45.0f, ratio, 0.1f, 100.0f);
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

	}

}
