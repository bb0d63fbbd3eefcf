package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class FlowBrush extends DrawingObject {

	public FlowBrush() {
		super(BrushStyle.FLOW);
	}
}
