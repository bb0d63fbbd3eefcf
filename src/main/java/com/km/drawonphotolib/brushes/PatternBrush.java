package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PatternBrush extends DrawingObject {

	public PatternBrush() {
		super(BrushStyle.PATTERN);
	}
}
