package com.km.palacephotoframes.lwp.service;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one bitmap as a textured quad. The renderer looks at it from 2.9 units away under a 45
 * degree field of view, which shows 1.2 units above and below the centre: the quad is that high
 * and as wide as the bitmap's ratio asks.
 */
public class BitmapDrawer {

	/**
	 * tan(22.5°) × 2.9 ≈ 0.414 × 2.9 ≈ 1.2, the half-height in view at the quad's depth.
	 */
	private static final float HALF_HEIGHT = 1.2f;

	/**
	 * Weak, so the drawer keeps no bitmap alive; once it is cleared, the last uploaded texture
	 * keeps being drawn.
	 */
	private WeakReference<Bitmap> bitmapRef;
	private Bitmap uploadedBitmap;
	private GL10 uploadedGl;
	private int[] textures = new int[1];
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	public BitmapDrawer(WeakReference<Bitmap> bitmapRef) {
		this.bitmapRef = bitmapRef;
		// Rows run top to bottom in the texture, so the top corners take t = 0.
		textureBuffer = floatBuffer(new float[] { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f });
	}

	public void setBitmap(WeakReference<Bitmap> bitmapRef) {
		this.bitmapRef = bitmapRef;
	}

	/**
	 * Called every frame: uploads the bitmap only when it is another one than the last upload, or
	 * the GL context is new (a new context has lost the old texture).
	 */
	public void loadTexture(GL10 gl, Context context) {
		Bitmap bitmap = bitmapRef.get();
		if (bitmap == null || (bitmap == uploadedBitmap && gl == uploadedGl)) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// GL_RGBA takes the bytes in R, G, B, A order, whatever the bitmap keeps in memory.
		int[] colors = new int[width * height];
		bitmap.getPixels(colors, 0, width, 0, 0, width, height);
		ByteBuffer pixels = ByteBuffer.allocateDirect(colors.length * 4);
		for (int color : colors) {
			// Example: 0x80FF0000 (alpha 0x80, pure red) becomes the bytes FF 00 00 80.
			pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color)
					.put((byte) (color >>> 24));
		}
		// Rewound so glTexImage2D reads from the first byte.
		pixels.position(0);

		// A new texture name only for a new context; in the same context the existing texture is
		// overwritten.
		if (gl != uploadedGl) {
			gl.glGenTextures(1, textures, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);

		// Example: a 480x320 bitmap gives halfWidth 1.2 × 480 / 320 = 1.8.
		float halfWidth = HALF_HEIGHT * width / height;
		// Bottom-left, bottom-right, top-left, top-right: the zig-zag order a triangle strip of
		// two triangles needs, matching textureBuffer.
		vertexBuffer = floatBuffer(new float[] {
				-halfWidth, -HALF_HEIGHT, 0f,
				halfWidth, -HALF_HEIGHT, 0f,
				-halfWidth, HALF_HEIGHT, 0f,
				halfWidth, HALF_HEIGHT, 0f });
		// Recorded only after a full upload, so the skip check at the top matches what the texture
		// holds.
		uploadedBitmap = bitmap;
		uploadedGl = gl;
	}

	public void draw(GL10 gl) {
		// Nothing is drawn until the first upload has set the vertices.
		if (vertexBuffer == null) {
			return;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL reads the floats in the platform's native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
