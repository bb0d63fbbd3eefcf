package com.km.drawonphotolib.brushes;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.BrushStyle;

public class ImageBrush extends DrawingObject {

	public ImageBrush(Context context) {
		super(BrushStyle.IMAGE);
	}
}
