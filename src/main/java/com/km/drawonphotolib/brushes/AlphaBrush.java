package com.km.drawonphotolib.brushes;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class AlphaBrush extends DrawingObject {

	public AlphaBrush(Context context) {
		super(BrushStyle.ALPHA);
	}
}
