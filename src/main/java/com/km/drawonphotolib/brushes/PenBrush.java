package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PenBrush extends DrawingObject {

	public PenBrush() {
		super(BrushStyle.PEN);
	}
}
