package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.cache.DiskImageCache;
import com.km.palacephotoframes.cutpaste.util.cache.MemoryImageCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps bitmaps in memory keyed by a path or URL string, with a disk cache and a worker pool.
 */
public class ImageLoader {
    
    MemoryImageCache memoryCache=new MemoryImageCache();
    DiskImageCache diskCache;
    /**
     * Weak keys let ImageViews that are no longer in use drop out of the map.
     */
    private Map<ImageView, String> viewUrls=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    Handler handler=new Handler();
    ExecutorService executor;
    final int placeholderId=R.drawable.ic_launcher;
    /**
     * Creates the disk cache and a fixed pool of five threads.
     */
    public ImageLoader(Context context){
        diskCache=new DiskImageCache(context);
        
        //pool of 5 worker threads
        executor=Executors.newFixedThreadPool(5);
    }
    
    public void clearMemoryCache(){
    	memoryCache.clear();
    }
    public void removeBitmap(String url){
    	memoryCache.remove(url);
    }
    public void putBitmap(String url,Bitmap bmp){
    	memoryCache.put(url, bmp);
    }
    public Bitmap getBitmap(String url){
    	return memoryCache.get(url);
    }
    
    
}
