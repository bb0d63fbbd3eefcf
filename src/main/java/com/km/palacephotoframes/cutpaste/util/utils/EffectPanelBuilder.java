/*
 * Builds the effect picker by inflating one item per icon, showing the icon and its name, and
 * wiring each item to report clicks through EffectSelectListener.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.palacephotoframes.R;

public class EffectPanelBuilder {

 /**
  * Fills the layout with one item per icon; effectNames must be at least as long as effectIcons.
  */
 public static void populate(Context context, 

            LinearLayout eContentLayout,

            EffectSelectListener callback,int[] effectIcons,String[] effectNames) {

 

  float previewSize =

    context.getResources().getDimension(R.dimen.texture_view_size);

        

        // Clearing first lets populate run again without duplicating items.
        eContentLayout.removeAllViews();

 

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

        for(int i=0;i<effectIcons.length;i++){

            View effectItemView = inflater.inflate(R.layout.layout_effect_item_cp, null);

            ImageView iconView = (ImageView) effectItemView.findViewById(R.id.imageViewCategoryIcon);

            TextView categoryName = (TextView) effectItemView.findViewById(R.id.textView_cat_name);

            iconView.setImageResource(effectIcons[i]);

            categoryName.setText(effectNames[i]);

            

            // The item id is the drawable resource id, so the callback's position argument
            // receives this id, not the index i; handlers must compare it against the icon
            // resources.
            effectItemView.setId(effectIcons[i]);

            effectItemView.setOnClickListener(new EffectItemClickListener(callback, effectItemView));

            

            eContentLayout.addView(effectItemView);

        }

        

 }

}
