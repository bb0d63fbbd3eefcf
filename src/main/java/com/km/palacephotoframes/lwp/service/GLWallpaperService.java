package com.km.palacephotoframes.lwp.service;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: each engine renders WallpaperRenderer continuously on the wallpaper's own
 * surface, through a GLSurfaceView whose holder is the engine's, and pauses it while hidden.
 */
public class GLWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	class GLEngine extends Engine {
		WallpaperGLSurfaceView glSurfaceView;
		WallpaperRenderer renderer;

		/**
		 * A GLSurfaceView drawing on the engine's surface; its GL thread gets the surface callbacks
		 * it registers on that holder.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			void onDestroy() {
				// Detaching stops GLSurfaceView's GL thread; this view is never attached to a
				// window, so it is called by hand.
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
			// The renderer starts running only if the wallpaper is already visible.
			renderer = new WallpaperRenderer(GLWallpaperService.this, isVisible());
			glSurfaceView.setRenderer(renderer);
			glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The render mode stays continuous; only the renderer is told whether to run.
			renderer.setRunning(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.onDestroy();
		}
	}
}
