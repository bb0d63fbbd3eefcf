/*
 * Holds one drawn path with the brush size and colour it was drawn with; the path reference is
 * stored as passed.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.graphics.Path;

public class BrushStroke {

 private int color;
 private Path path;
 private int brushSize;

 public BrushStroke(Path path, int brushSize, int color) {
  super();
  this.path = path;
  this.brushSize = brushSize;
  setColor(color);
 }

 public Path getPath() {
  return path;
 }

 public void setColor(int color) {
  this.color = color;
 }

 public int getBrushSize() {
  return brushSize;
 }

}
