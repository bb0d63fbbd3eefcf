package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class DashedBrush extends DrawingObject {

	public DashedBrush() {
		super(BrushStyle.DASHED);
	}
}
