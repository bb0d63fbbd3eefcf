/*
 * Pager adapter that shows each FrameItem as a full-size ImageView. The shared ImageLoader fetches
 * each picture asynchronously from the item's URI, with a FrameImageListener tied to that page's
 * position. The ImageView is both the page view and the key object returned to the pager.
 */
package com.km.palacephotoframes.frames;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 프레임 페이져 아답터
 *
 */
public class FramePagerAdapter extends PagerAdapter {

	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Package-visible because FrameImageListener reads items by position; the list is held, not
	 * copied, so call refresh after changing it.
	 */
	List<FrameItem> items;

	public FramePagerAdapter(Context context, List<FrameItem> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView image = new ImageView(context);
		ViewPager.LayoutParams vp = new ViewPager.LayoutParams();
		vp.width = ViewPager.LayoutParams.MATCH_PARENT;
		vp.height = ViewPager.LayoutParams.MATCH_PARENT;
		image.setLayoutParams(vp);
		// Loading finishes later, and the listener may then switch this view to centre-crop.
		imageLoader.displayImage(items.get(position).getImageUri(), image, new FrameImageListener(this, position, image));

		(( ViewPager ) container).addView(image);
		return image;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		(( ViewPager ) container).removeView(( ImageView ) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so identity is the whole check.
		return view == (( ImageView ) object);
	}

	/**
	 * Every page counts as changed, so refresh rebuilds the pages from the items.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
