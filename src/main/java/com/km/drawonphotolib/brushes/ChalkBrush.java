package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ChalkBrush extends DrawingObject {

	public ChalkBrush() {
		super(BrushStyle.CHALK);
	}
}
