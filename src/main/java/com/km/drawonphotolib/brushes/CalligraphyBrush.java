package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class CalligraphyBrush extends DrawingObject {

	public CalligraphyBrush() {
		super(BrushStyle.CALLIGRAPHY);
	}
}
