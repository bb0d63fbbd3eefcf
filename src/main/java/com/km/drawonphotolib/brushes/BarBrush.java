package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class BarBrush extends DrawingObject {

	public BarBrush() {
		super(BrushStyle.BAR);
	}
}
