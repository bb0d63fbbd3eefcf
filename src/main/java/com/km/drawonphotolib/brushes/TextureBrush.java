/*
 * Paints the stroke through a repeating bitmap of diagonal hatch lines and widens it to 1.5 times
 * the size. The bitmap is built lazily and reused until the colour or the spacing changes.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * A line filled with diagonal hatching; the density sets the hatch spacing.
 */
public class TextureBrush extends DrawingObject {

	private Bitmap tile;
	/**
	 * These record the colour and spacing the current tile was built with; the cache check
	 * compares against them.
	 */
	private int tileColor, tileSpacing;

	public TextureBrush() {
		super(BrushStyle.TEXTURE);
	}

	@Override
	protected void preparePaint(Paint paint) {
		// A density of 1 or less falls back to a spacing of 4.
		int spacing = getDensity() > 1 ? getDensity() : 4;
		if (tile == null || tileColor != getColor() || tileSpacing != spacing) {
			tileColor = getColor();
			tileSpacing = spacing;
			// The tile is 2·spacing square, with two diagonals offset by spacing. For spacing 4,
			// the tile is 8×8 and sets pixels (i, i) and ((i + 4) % 8, i), so the repeated tiles
			// form diagonals every 4 pixels.
			tile = Bitmap.createBitmap(spacing * 2, spacing * 2, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < spacing * 2; i++) {
				tile.setPixel(i, i, tileColor);
				tile.setPixel((i + spacing) % (spacing * 2), i, tileColor);
			}
		}
		// A new shader is made on each call, but it wraps the cached tile. The shader supplies the
		// stroke's colour pixels.
		paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		paint.setStrokeWidth(getSize() * 1.5f);
	}
}
