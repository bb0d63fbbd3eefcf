package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class RibbonBrush extends DrawingObject {

	public RibbonBrush() {
		super(BrushStyle.RIBBON);
	}
}
