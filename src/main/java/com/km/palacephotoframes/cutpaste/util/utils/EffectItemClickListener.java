package com.km.palacephotoframes.cutpaste.util.utils;

import android.view.View;

/**
 * Forwards a click on an effect item to the callback with that item's view id, which
 * EffectPanelBuilder sets to the icon's drawable resource id.
 */
final class EffectItemClickListener implements View.OnClickListener {

 final EffectSelectListener callback;
 final View view;
 
 EffectItemClickListener(EffectSelectListener callback,View view){
  this.callback = callback;
  this.view = view;
 }

 

 @Override

 public void onClick(View v) {

  callback.onEffectSelected(view.getId());

 }

}
