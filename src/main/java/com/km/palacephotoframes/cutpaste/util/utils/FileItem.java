package com.km.palacephotoframes.cutpaste.util.utils;

/**
 * One saved cut-out in the paste list: its file path and when it was written.
 */
public class FileItem {
	private String path;
	/**
	 * Only set here; nothing in this class reads it back.
	 */
	private long lastModified;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
