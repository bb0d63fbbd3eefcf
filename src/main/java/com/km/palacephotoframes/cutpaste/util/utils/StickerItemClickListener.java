/*
 * Adds the tapped cut-out as a sticker centred in the sticker view. The image path comes from the
 * clicked view's tag. The bitmap is decoded sampled toward half the view size and kept at that
 * decoded size, since loadBitmap is asked for the original.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.km.palacephotoframes.textoverimageview.TextOverImageSticker;

class StickerItemClickListener implements View.OnClickListener {

 final StickerActivity activity;
 
 StickerItemClickListener(StickerActivity activity){
  this.activity = activity;

 }

 @Override
 public void onClick(View v) {
  // Half the view's width and height only steer the sample size here, because no rescale follows.
  BitmapLoader loader = new BitmapLoader(activity,activity.stickerView.getWidth()/2,activity.stickerView.getHeight()/2);
        
        // Hide the picker panel before the sticker is added, and keep pasteVisible in step with
        // it.
        activity.pasteListLayout.setVisibility(View.GONE);
        
        activity.pasteVisible = false;
        String path = (String) v.getTag();
        // With an empty tag the panel is still hidden but no sticker is added.
        if (!TextUtils.isEmpty(path)) {
         Bitmap bitmap = loader.loadBitmap(path, true);
            Resources res = activity.getResources();
            TextOverImageSticker stickerDrawable = new TextOverImageSticker(bitmap, res);
            
            stickerDrawable.setLocked(false);
            
            // The sticker is added first and positioned afterwards through resizeLastImage with the
            // centred rectangle.
            activity.stickerView.addImage(stickerDrawable);
            
            // centre the sticker inside the view
            float start_x=(activity.stickerView.getWidth()/2-bitmap.getWidth()/2);
            float start_y=(activity.stickerView.getHeight()/2-bitmap.getHeight()/2);
            float end_x=(activity.stickerView.getWidth()/2+bitmap.getWidth()/2);
            float end_y=(activity.stickerView.getHeight()/2+bitmap.getHeight()/2);
            // Worked: a 1000x800 view and a 300x200 bitmap give 350,300 to 650,500; integer halves
            // drop odd pixels, so a 301-wide bitmap still spans 300.
            RectF rect=new RectF(start_x,start_y,end_x,end_y);
            
            activity.stickerView.resizeLastImage(activity, rect);
            activity.stickerView.invalidate();
            
        }

 }

}
