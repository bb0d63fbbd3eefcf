package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class InspiralBrush extends DrawingObject {

	public InspiralBrush() {
		super(BrushStyle.INSPIRAL);
	}
}
