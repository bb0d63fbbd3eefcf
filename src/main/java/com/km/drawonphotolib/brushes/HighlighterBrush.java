package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class HighlighterBrush extends DrawingObject {

	public HighlighterBrush() {
		super(BrushStyle.HIGHLIGHTER);
	}
}
