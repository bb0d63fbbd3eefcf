/*
 * Holds plain brush settings: colour, size, angle, density and style. The setters do no range
 * checks, and every field stays 0 until set. It shares its simple name with
 * brushstyles.BrushStyle, so the import decides which one a file uses.
 */
package com.km.drawonphotolib.style;

/**
 * The last brush settings a screen remembers and hands back to the DrawOnPhotoDialog.
 */
public class BrushStyle {

	private int color;
	private int size;
	/**
	 * The angle is the one float setting; the rest are ints.
	 */
	private float angle;
	private int density;
	private int style;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getDensity() {
		return density;
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
