/*
 * Accepts only file names ending in .png in any letter case; the directory is not consulted.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import java.io.File;
import java.io.FilenameFilter;

class ImageListPngFilenameFilter implements FilenameFilter {
 final ImageListActivity activity;
 
 ImageListPngFilenameFilter(ImageListActivity activity){
  this.activity = activity;
 }

 @Override
 public boolean accept(File dir, String filename) {

  return filename.toLowerCase().endsWith(".png");
 }

}
