package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class BigFlipBrush extends DrawingObject {

	public BigFlipBrush() {
		super(BrushStyle.BIG_FLIP);
	}
}
