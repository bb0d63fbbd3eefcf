package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SketchBrush extends DrawingObject {

	public SketchBrush() {
		super(BrushStyle.SKETCH);
	}
}
