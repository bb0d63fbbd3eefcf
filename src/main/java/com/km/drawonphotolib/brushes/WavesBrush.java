package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class WavesBrush extends DrawingObject {

	public WavesBrush() {
		super(BrushStyle.WAVES);
	}
}
