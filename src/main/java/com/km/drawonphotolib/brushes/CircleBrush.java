package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class CircleBrush extends DrawingObject {

	public CircleBrush() {
		super(BrushStyle.CIRCLE);
	}
}
