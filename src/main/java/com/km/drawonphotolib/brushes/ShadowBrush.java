package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ShadowBrush extends DrawingObject {

	public ShadowBrush() {
		super(BrushStyle.SHADOW);
	}
}
