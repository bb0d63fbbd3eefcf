/*
 * Loads bitmaps into image views asynchronously, trying a memory cache, then a disk cache file,
 * then a download on a pool of five threads. viewUrls records the url each view last asked for, so
 * a load that finishes after the view was given another url, as with recycled rows, is dropped.
 * The memory cache is also exposed as a plain keyed store through put, get and remove.
 */
package com.km.palacephotoframes.cutpaste.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.km.palacephotoframes.R;
import com.km.palacephotoframes.cutpaste.util.cache.DiskImageCache;
import com.km.palacephotoframes.cutpaste.util.cache.MemoryImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    
    MemoryImageCache memoryCache=new MemoryImageCache();
    DiskImageCache diskCache;
    /**
     * Weak keys let discarded views be collected; the map is synchronized because pool threads
     * read it while the calling thread writes it.
     */
    private Map<ImageView, String> viewUrls=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the thread that constructs the loader, so finished bitmaps are set on that thread;
     * it must be built on the main thread.
     */
    Handler handler=new Handler();
    ExecutorService executor;
    final int placeholderId=R.drawable.ic_launcher;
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

    /**
     * Shows the placeholder, then the bitmap at url (memory, disk cache, or downloaded on the pool) once the
     * view still asks for that url.
     */
    public void displayImage(final String url, final ImageView imageView){
        viewUrls.put(imageView, url);
        Bitmap bitmap=memoryCache.get(url);
        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(placeholderId);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the view was given another url before this task started.
                if(!url.equals(viewUrls.get(imageView)))
                    return;
                final Bitmap bmp=loadBitmap(url);
                if(bmp==null)
                    return;
                memoryCache.put(url, bmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the handler thread, since the view may have been
                        // rebound during the download.
                        if(url.equals(viewUrls.get(imageView)))
                            imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    /**
     * Returns the decoded disk-cache file, downloading it first when absent; returns null when the
     * download fails or BitmapFactory cannot decode the file.
     */
    private Bitmap loadBitmap(String url){
        File file=diskCache.getFile(url);
        if(!file.exists()){
            // Written under another name and renamed when whole, so a view loading the same url at the
            // same time never decodes a half-written file.
            File part=new File(file.getPath()+"."+Thread.currentThread().getId());
            InputStream in=null;
            OutputStream out=null;
            try {
                in=new URL(url).openStream();
                out=new FileOutputStream(part);
                byte[] buffer=new byte[8192];
                int n;
                while((n=in.read(buffer))!=-1)
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                // The partial file is closed and deleted so truncated data is never renamed into
                // the cache.
                StreamUtils.closeQuietly(out);
                part.delete();
                return null;
            } finally {
                StreamUtils.closeQuietly(in);
                StreamUtils.closeQuietly(out);
            }
            part.renameTo(file);
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
    
    
}
