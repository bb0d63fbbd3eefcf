package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DotBrush extends DrawingObject {

	public DotBrush() {
		super(BrushStyle.DOT);
	}
}
