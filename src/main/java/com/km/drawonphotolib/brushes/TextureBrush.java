package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class TextureBrush extends DrawingObject {

	public TextureBrush() {
		super(BrushStyle.TEXTURE);
	}
}
