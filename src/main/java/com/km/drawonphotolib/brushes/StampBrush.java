package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class StampBrush extends DrawingObject {

	public StampBrush() {
		super(BrushStyle.STAMP);
	}
}
