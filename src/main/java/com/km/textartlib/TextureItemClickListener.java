/*
 * Fills the text with a texture: decodes the drawable for the tapped position in textureIds, wraps
 * it in a mirrored BitmapShader, sets it on the text paint and redraws.
 */
package com.km.textartlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.view.View;
import android.widget.AdapterView;

class TextureItemClickListener implements AdapterView.OnItemClickListener {

	final TextArtLibActivity activity;

	TextureItemClickListener(TextArtLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
				activity.textureIds.get(position));
		// MIRROR tiling repeats the image flipped at each edge, so text larger than the bitmap is
		// still covered.
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR,
				Shader.TileMode.MIRROR);
		activity.textView.getPaint().setShader(bitmapShader);
		activity.textView.invalidate();
	}
}
