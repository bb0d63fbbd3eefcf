package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ChromeBrush extends DrawingObject {

	public ChromeBrush() {
		super(BrushStyle.CHROME);
	}
}
