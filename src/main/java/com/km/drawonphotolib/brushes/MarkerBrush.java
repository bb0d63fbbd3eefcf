package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class MarkerBrush extends DrawingObject {

	public MarkerBrush() {
		super(BrushStyle.MARKER);
	}
}
