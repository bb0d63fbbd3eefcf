package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SolidBrush extends DrawingObject {

	public SolidBrush() {
		super(BrushStyle.SOLID);
	}
}
