package com.km.palacephotoframes.common;

import android.content.Context;
import android.content.res.Resources;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker.OverlayRenderer;

/**
 * The cover's text item: the font file, the text, its size and colour (as an int and as a
 * "#AARRGGBB" string), and the last placement the gesture handler gave it.
 */
public class ImageItem {
	/**
	 * Path of the font file for the text.
	 */
	private String fontPath;
	private String text;
	private float textSize;
	private int textColor;
	private String fontColor;
	/**
	 * Stays null until setOverlayRenderer is called, so getOverlayRenderer can return null.
	 */
	private OverlayRenderer overlayRenderer;
	private boolean selected;
	private boolean editable;

	/**
	 * textSize comes in as an int and is kept as a float. Only the five text values are stored.
	 */
	public ImageItem(String fontPath, String text, int textSize, int textColor,
			String fontColor, Resources res, Context context) {
		this.fontPath = fontPath;
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		this.fontColor = fontColor;
	}

	public String getFontPath() {
		return fontPath;
	}

	public String getText() {
		return text;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public OverlayRenderer getOverlayRenderer() {
		return overlayRenderer;
	}

	public void setOverlayRenderer(OverlayRenderer overlayRenderer) {
		this.overlayRenderer = overlayRenderer;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
