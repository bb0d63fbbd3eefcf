/*
 * Grid adapter that shows each photo's title and thumbnail, reusing row views through a ViewHolder
 * and loading thumbnails through ImageLoader.
 */
package com.km.palacephotoframes.flickr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.utils.ImageLoader;

import java.util.ArrayList;

public class PhotoAdapter extends ArrayAdapter<PhotoInfo> {

	private Context context;
	private int layoutId;
	/**
	 * Holds the same list passed to the superclass, so getView and the base adapter read the same
	 * items.
	 */
	private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	public ImageLoader imageLoader;

	public PhotoAdapter(Context context, int layoutResourceId,
			ArrayList<PhotoInfo> photos) {
		super(context, layoutResourceId, photos);
		// There is one loader per adapter; a new search makes a new adapter and so a new loader.
		imageLoader = new ImageLoader(context);
		layoutId = layoutResourceId;
		this.context = context;
		this.photos = photos;
	}

	

	/**
	 * Caches the row's two child views so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView title;
		ImageView image;
	}

	

	@Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        View row = view;
        // A null view means there is no row to recycle, so one is inflated; otherwise the holder
        // stored in its tag is reused.
        if(view == null) {
            // The context must be an Activity for this cast; ActivityFlickerResult passes itself.
            row = ((Activity)context).getLayoutInflater().inflate(layoutId, viewgroup, false);
            viewholder = new ViewHolder();
            viewholder.title = (TextView)row.findViewById(R.id.text);
            viewholder.image = (ImageView)row.findViewById(R.id.image);
            row.setTag(viewholder);
        } else {
            viewholder = (ViewHolder)row.getTag();
        }
        PhotoInfo information = photos.get(i);
        viewholder.title.setText(information.getTitle());
        // The loader is given the view on each bind, so a recycled row gets the new position's
        // thumbnail.
        imageLoader.displayImage(information.getThumbnailUrl(), viewholder.image);
        return row;
    }
    
}
