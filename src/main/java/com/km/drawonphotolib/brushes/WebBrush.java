package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class WebBrush extends DrawingObject {

	public WebBrush() {
		super(BrushStyle.WEB);
	}
}
