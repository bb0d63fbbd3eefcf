/*
 * Describes one frame: its image URI, its design width and height, and the face rectangles and
 * circles, whose coordinates are in that design size's pixels. The setters keep the passed lists
 * themselves, so later changes to those lists show through.
 */
package com.km.palacephotoframes.frames;

import android.graphics.Rect;

import java.util.List;

public class FrameItem {

	private String imageUri;
	private int width;
	private int height;
	private List<Rect> rects;
	private List<Circle> circles;

	public String getImageUri() {
		return imageUri;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public void setRects(List<Rect> rects) {
		this.rects = rects;
	}

	public List<Rect> getRects() {
		return rects;
	}

	public void setCircles(List<Circle> circles) {
		this.circles = circles;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public List<Circle> getCircles() {
		return circles;
	}
}
