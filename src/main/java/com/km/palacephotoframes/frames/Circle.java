/*
 * Plain holder for one circle: its centre, its radius and the width of a soft edge band beyond the
 * radius, all in pixels of the image it is laid on.
 */
package com.km.palacephotoframes.frames;

/**
 * 원
 *
 */
public class Circle {
	private float centerX;
	private float centerY;
	private float radius;
	private float feather;

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getFeather() {
		return feather;
	}

	public void setFeather(float feather) {
		this.feather = feather;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
}
