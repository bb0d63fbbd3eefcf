package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ShadedBrush extends DrawingObject {

	public ShadedBrush() {
		super(BrushStyle.SHADED);
	}
}
