package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class SprayBrush extends DrawingObject {

	public SprayBrush() {
		super(BrushStyle.SPRAY);
	}
}
