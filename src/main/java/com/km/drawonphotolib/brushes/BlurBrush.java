package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class BlurBrush extends DrawingObject {

	public BlurBrush() {
		super(BrushStyle.BLUR);
	}
}
