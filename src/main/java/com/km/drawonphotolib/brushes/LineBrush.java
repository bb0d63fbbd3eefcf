package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class LineBrush extends DrawingObject {

	public LineBrush() {
		super(BrushStyle.LINE);
	}
}
