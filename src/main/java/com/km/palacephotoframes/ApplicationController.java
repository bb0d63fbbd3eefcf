/*
 * Configures the Universal Image Loader once per process, in onCreate, before any activity calls
 * ImageLoader.getInstance(). The default display options show a loading drawable, cache in memory
 * and on disk, and scale images exactly. The loader itself gets five threads, one cached size per
 * image in memory, and MD5-based disk file names. onCreate also stores the running instance in a
 * static field and prepares a second configuration that points a disk cache at a sticker cache
 * directory.
 */
package com.km.palacephotoframes;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ApplicationController extends Application {

	//singleton	
	private static ApplicationController singleton = null;	
	@Override
	public void onCreate() {
		super.onCreate();
		
		singleton=this;	
		/** new universal image loader**/
		StorageUtils.getOwnCacheDirectory(getApplicationContext(),  "UniversalImageLoader/Cache");
		
		//Create display options for new universal loader
		DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_white)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		//Config for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(5)
		.threadPriority(4)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(10 * 1024 * 1024))
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.defaultDisplayImageOptions(defOptions) //default options
		.build();
		    
		// This has to run before any displayImage call, and before FrameSelectionScreen reads
		// getDiskCache(). Both of those use the configuration this singleton is given here.
		ImageLoader.getInstance().init(config);
		/**end of UIL**/
		
		/*** file cache*/
		File stickerCacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/framestudio/stickers/cache");
		    
		//config with a disk cache in the sticker cache folder; it is built but not applied
		new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(4)
		.threadPoolSize(5)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(10 * 1024 * 1024))
		.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(stickerCacheDir))
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.defaultDisplayImageOptions(defOptions)
		.build();		
		/**end**/
	}
	
	/**
	 * Both overrides only call the framework, so no loader cache is released here on low memory or
	 * on termination.
	 */
	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}
	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();		
	}
	
}
