package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/**
 * Fills the tiles of a grid the stroke passes over; the grid covers the view's width and height.
 */
public class MosaicBrush extends DrawingObject {

	/**
	 * The grid is clipped to these bounds, so no tile reaches past the view's right or bottom
	 * edge.
	 */
	private final int width, height;

	public MosaicBrush(int width, int height) {
		super(BrushStyle.MOSAIC);
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(getColor());
		paint.setStyle(Paint.Style.FILL);
		// Tiles are at least 4 pixels across, whatever the brush size.
		float cell = Math.max(4, getSize());
		for (PointF p : samples(cell / 2)) {
			// floor rather than a cast keeps negative coordinates in the tile to their left: x -3
			// with a cell of 10 gives -10, not 0.
			float left = (float) Math.floor(p.x / cell) * cell;
			float top = (float) Math.floor(p.y / cell) * cell;
			// The far edge stops one pixel short of the next tile, so a one-pixel seam shows
			// between tiles.
			canvas.drawRect(Math.max(0, left), Math.max(0, top), Math.min(width, left + cell - 1),
					Math.min(height, top + cell - 1), paint);
		}
		// Puts the shared paint back to STROKE after the fills.
		paint.setStyle(Paint.Style.STROKE);
	}
}
