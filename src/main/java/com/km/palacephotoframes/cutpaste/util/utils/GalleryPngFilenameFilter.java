/*
 * Accepts only names ending in .png in any letter case, such as photo.PNG; the directory is not
 * consulted.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import java.io.File;
import java.io.FilenameFilter;

class GalleryPngFilenameFilter implements FilenameFilter {

 final EditGalleryActivity activity;
 
 GalleryPngFilenameFilter(EditGalleryActivity activity){
  this.activity = activity;
 }

 @Override
 public boolean accept(File dir, String filename) {
  return filename.toLowerCase().endsWith(".png");
 }

}
