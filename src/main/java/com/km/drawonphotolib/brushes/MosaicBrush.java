package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class MosaicBrush extends DrawingObject {

	public MosaicBrush(int width, int height) {
		super(BrushStyle.MOSAIC);
	}
}
