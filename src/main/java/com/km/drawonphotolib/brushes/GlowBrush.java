package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class GlowBrush extends DrawingObject {

	public GlowBrush() {
		super(BrushStyle.GLOW);
	}
}
