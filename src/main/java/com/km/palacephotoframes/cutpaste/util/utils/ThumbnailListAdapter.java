/*
 * List adapter showing each ImageItem's title and thumbnail, reusing row views through a holder
 * kept in the row's tag. Thumbnails are handed to CutPasteBitmapCache, and each row is sized to a
 * quarter of the screen height.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.cache.CutPasteBitmapCache;

import java.util.ArrayList;

public class ThumbnailListAdapter extends ArrayAdapter<ImageItem> {
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private int layoutResId;
    private Context context;
    public CutPasteBitmapCache imageLoader;
    private int rowHeight;

    public ThumbnailListAdapter(Context context, int layoutResourceId,
            ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        items = data;
        // One loader per adapter, constructed with 200 and 200 and shared by every row; the field
        // is public.
        imageLoader = new CutPasteBitmapCache(context, 200, 200);
    	// Screen height in pixels, read once, so the metrics at construction set every row's
    	// height.
    	rowHeight=context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ThumbnailListViewHolder holder = null;
        // A row is inflated and its holder stored in the tag only when no recycled view is
        // offered; recycled rows reuse the stored holder instead of calling findViewById again.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ThumbnailListViewHolder();
            holder.title = (TextView) row.findViewById(R.id.text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ThumbnailListViewHolder) row.getTag();
        }
        ImageItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Loader exceptions are swallowed so the row is still returned with its title.
        try {
            imageLoader.displayImage(item.getPath(), holder.thumbnail);
        } catch (Exception e) {
        }
        // Worked: a 1920-pixel-high screen gives rows 480 pixels high, filling the parent's width.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, rowHeight/4);
        row.setLayoutParams(params);
        return row;
    }

    static class ThumbnailListViewHolder {
        TextView title;
        ImageView thumbnail;
    }
}
