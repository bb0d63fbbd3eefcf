/*
 * Adjusts the scaling of one pager page after its image loads: when the loader reports completion,
 * it checks the adapter's frame item at the same position and switches the page's ImageView to
 * center-crop if that item is taller than it is wide. Start, failure and cancel events do nothing.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CenterCropLoadListener implements ImageLoadingListener {
	final ShapeImagePagerAdapter adapter;
	final int position;
	final ImageView imageView;
	CenterCropLoadListener(ShapeImagePagerAdapter adapter, int position, ImageView imageView) {
		this.adapter=adapter;
		this.position=position;
		this.imageView=imageView;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The test reads the frame item's own dimensions, not loadedImage. An item
				// reporting 600 high by 400 wide gets CENTER_CROP, while a square or landscape
				// item keeps the view's default FIT_CENTER.
				if ( adapter.items.get(position).getHeight() > adapter.items.get(position).getWidth()) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
					imageView.invalidate();				} 
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
