package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class PencilBrush extends DrawingObject {

	public PencilBrush() {
		super(BrushStyle.PENCIL);
	}
}
