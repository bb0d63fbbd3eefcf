package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ScribbleBrush extends DrawingObject {

	public ScribbleBrush() {
		super(BrushStyle.SCRIBBLE);
	}
}
