/*
 * Callback for an effect choice; the argument carries the chosen item's view id.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

public interface EffectSelectListener {

 public void onEffectSelected(int position);

}
