package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SquareBrush extends DrawingObject {

	public SquareBrush() {
		super(BrushStyle.SQUARE);
	}
}
