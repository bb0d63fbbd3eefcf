/*
 * Supplies a ViewPager with one full-size ImageView per frame item. instantiateItem creates the
 * view, asks the shared ImageLoader to fill it from the item's URI with a CenterCropLoadListener
 * that may switch it to center-crop, and attaches it; destroyItem detaches it. The page key is the
 * view itself, which isViewFromObject compares against.
 */
package com.km.palacephotoframes.shapecollagescreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.palacephotoframes.frames.FrameItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShapeImagePagerAdapter extends PagerAdapter {
	 /**
	  * Package-private so that CenterCropLoadListener can read item dimensions by position.
	  */
	 List<FrameItem> items;
	private Context context;
	private ImageLoader imageLoader;

	public ShapeImagePagerAdapter(Context ctx, List<FrameItem> frameItems) {
		this.context = ctx;
		items = frameItems; 
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(View viewPager, int position) {
		ImageView imageView = new ImageView(context);
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		imageView.setLayoutParams(params);
		imageLoader.displayImage(items.get(position).getImageUri(), imageView, new CenterCropLoadListener(this, position, imageView));

		((ViewPager) viewPager).addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(View viewPager, int position, Object imageView) {
		((ViewPager) viewPager).removeView((ImageView) imageView);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((ImageView) object);
	}

	/**
	 * Only calls notifyDataSetChanged, so the pager asks again for the count and its pages.
	 */
	public void releaseCache() {
		notifyDataSetChanged();
	}
	
	 

}
