package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class StarBrush extends DrawingObject {

	public StarBrush() {
		super(BrushStyle.STAR);
	}
}
