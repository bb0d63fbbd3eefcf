package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class EmbossBrush extends DrawingObject {

	public EmbossBrush() {
		super(BrushStyle.EMBOSS);
	}
}
