package com.km.drawonphotolib.brushstyles;

/**
 * Told of the brush picked in the DrawOnPhotoDialog. The object is a brushes.DrawingObject.
 */
public interface BrushStyleListener {

	/**
	 * Typed Object, so implementers cast to DrawingObject themselves.
	 */
	void onDrawingObjectSelected(Object drawingObject);
}
