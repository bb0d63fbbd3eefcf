package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DottedBrush extends DrawingObject {

	public DottedBrush() {
		super(BrushStyle.DOTTED);
	}
}
