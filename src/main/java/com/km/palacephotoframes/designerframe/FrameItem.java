/*
 * Mutable holder for one frame's path and its declared width and height; the pager adapter
 * compares width with height to pick each page's scale type.
 */
package com.km.palacephotoframes.designerframe;

public class FrameItem {

    private int width;
    private int height;
    private String imagePath;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
