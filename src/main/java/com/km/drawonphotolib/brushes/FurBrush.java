package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class FurBrush extends DrawingObject {

	public FurBrush() {
		super(BrushStyle.FUR);
	}
}
