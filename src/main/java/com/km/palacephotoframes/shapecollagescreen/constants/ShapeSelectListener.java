package com.km.palacephotoframes.shapecollagescreen.constants;

/**
 * Callback fired when the user picks a shape; the argument is a drawable resource id.
 */
public interface ShapeSelectListener {
	public abstract void onShapeSelected(int drawbaleId);
}
