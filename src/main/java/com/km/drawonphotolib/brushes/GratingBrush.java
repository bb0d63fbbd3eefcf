package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class GratingBrush extends DrawingObject {

	public GratingBrush(int width, int height) {
		super(BrushStyle.GRATING);
	}
}
