package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ScatterBrush extends DrawingObject {

	public ScatterBrush(int width, int height) {
		super(BrushStyle.SCATTER);
	}
}
