package com.km.palacephotoframes;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.DisplayImageOptions;
import com.a.a.b.ImageLoader;
import com.a.a.b.ImageLoaderConfiguration;
import com.a.a.b.a.ImageScaleType;
import com.a.a.c.StorageUtils;

import java.io.File;

/**
 * Application subclass that keeps the singleton and sets up the shared ImageLoader once, before
 * any activity runs.
 */
public class ApplicationController extends Application {

	//singleton	
	private static ApplicationController singleton = null;	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before the loader setup so the instance is there even if a later step throws.
		singleton=this;	
		/** new universal image loader**/
		StorageUtils.a(getApplicationContext(),  "UniversalImageLoader/Cache");
		
		//Create display options for new universal loader
		DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
		.a(R.drawable.loading_white)
		.a()
		.b()
		.imageScaleType(ImageScaleType.EXACTLY)
		.c();
		
		//Config for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.a(5)
		.b(4)
		.a()
		.a(new com.a.a.a.b.a.d())
		.a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
		.a(new b())
		.defaultDisplayImageOptions(defOptions) //default options
		.b();
		    
		// ImageLoader.getInstance() in the activities depends on this init having run first.
		ImageLoader.getInstance().init(config);
		/**end of UIL**/
		
		/*** file cache*/
		File cacheDir2 = StorageUtils.a(getApplicationContext(), "/framestudio/stickers/cache");
		    
		//config with a disk cache in the sticker cache folder; it is built but not applied
		new ImageLoaderConfiguration.Builder(getApplicationContext())
		.b(4)
		.a(5)
		.a()
		.a(new com.a.a.a.b.a.d())
		.a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
		.a(new com.a.a.a.a.a.b(cacheDir2))
		.a(new b())
		.defaultDisplayImageOptions(defOptions)
		.b();		
		/**end**/
	}
	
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
