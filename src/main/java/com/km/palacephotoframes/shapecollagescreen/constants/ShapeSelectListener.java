package com.km.palacephotoframes.shapecollagescreen.constants;

/**
 * Callback fired when the user picks a shape; the argument is the shape's index in the shape lists.
 */
public interface ShapeSelectListener {
	public abstract void onShapeSelected(int index);
}
