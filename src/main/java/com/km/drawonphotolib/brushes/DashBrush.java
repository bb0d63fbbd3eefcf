package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DashBrush extends DrawingObject {

	public DashBrush() {
		super(BrushStyle.DASH);
	}
}
