package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SoftBrush extends DrawingObject {

	public SoftBrush() {
		super(BrushStyle.SOFT);
	}
}
