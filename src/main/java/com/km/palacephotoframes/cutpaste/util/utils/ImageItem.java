package com.km.palacephotoframes.cutpaste.util.utils;

/**
 * One saved image in a thumbnail list: its label and its file path.
 */
public class ImageItem {
	private String title;
	private String path;

	/**
	 * Both values are fixed at construction and have no setters.
	 */
	public ImageItem(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
