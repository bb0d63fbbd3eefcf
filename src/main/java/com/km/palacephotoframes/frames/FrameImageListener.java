/*
 * Image loading callback for one pager page: when loading finishes and that page's FrameItem is
 * wider than tall, it switches the page's ImageView to centre-crop; the start, failure and cancel
 * callbacks do nothing.
 */
package com.km.palacephotoframes.frames;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FrameImageListener implements ImageLoadingListener {
	
	final int position;
	final ImageView imageView;
	
	final FramePagerAdapter adapter;
	
	
	FrameImageListener(FramePagerAdapter adapter, int position, ImageView imageView){
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Decides from the item's stored design size, not the loaded bitmap, and looks the item up
		// in the adapter's list at completion time, so position must still be valid then.
		if(adapter.items.get(position).getWidth() > adapter.items.get(position).getHeight()) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.invalidate();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
