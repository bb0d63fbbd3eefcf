package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class NeonBrush extends DrawingObject {

	public NeonBrush() {
		super(BrushStyle.NEON);
	}
}
