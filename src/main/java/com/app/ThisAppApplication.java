/*
 * Sets up push messaging and image loading when the process starts, then offers static shortcuts
 * to the rest of the app. The shortcuts are a request queue built on first use, the push
 * registration ID, and helpers that load a URL into an ImageView with different placeholder
 * images. onCreate stores the instance first, because getRequestQueue and getJpushId reach the
 * context through getInstance. The display helpers use mImageLoader, which initImageLoad assigns
 * during onCreate, so they depend on the application having been created. Every display helper
 * caches on disk but not in memory.
 */
package com.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.utils.AppConfig;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.caldemex.zkpt.R;

import java.io.File;

public class ThisAppApplication extends Application {

	private static ThisAppApplication mInstance;
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	private static DisplayImageOptions displayImageOptions;
	public static boolean isRefresh = false;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate and the setup calls, so getInstance returns this object
		// while they run.
		mInstance = this;
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initImageLoad();
		// Runs last, after push initialisation and image loader setup.
		AppConfig.setJpushAliasAndTags();
	}

	public static synchronized ThisAppApplication getInstance() {
		if (mInstance == null) {
			mInstance = new ThisAppApplication();
		}
		return mInstance;
	}

	/**
	 * Builds the queue on the first call and returns that same queue on later calls.
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getInstance());
		}
		return mRequestQueue;
	}

	public static String getJpushId() {
		return JPushInterface.getRegistrationID(getInstance()
				.getApplicationContext());
	}

	private void initImageLoad() {
		// 2 * 1024 * 1024 is 2,097,152 bytes, a 2 MB least-recently-used cache for decoded images.
		LruMemoryCache lruMemoryCache = new LruMemoryCache(2 * 1024 * 1024);
		// denyCacheImageMultipleSizesInMemory keeps only one decoded size per image in memory, and
		// the disk cache limit 50 * 1024 * 1024 works out to 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).denyCacheImageMultipleSizesInMemory()
				.memoryCache(lruMemoryCache).memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSize(3).diskCacheSize(50 * 1024 * 1024).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);
	}

	/**
	 * The shared options are built on first use and reused by this method and the listener
	 * overload, so both show the loading icon and use a fade of 0 ms.
	 */
	public static void display(String url, ImageView img) {
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_loading_icon)
					.showImageOnFail(R.drawable.default_loading_icon)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageForEmptyUri(R.drawable.default_loading_icon)
					.displayer(new FadeInBitmapDisplayer(0))
					.cacheInMemory(false)// 不缓存到内存
					.cacheOnDisk(true)// 缓存到文件
					.build();
		}
		mImageLoader.displayImage(url, img, displayImageOptions);
	}

	/**
	 * Builds new options on every call. RGB_565 takes 2 bytes per pixel instead of 4, and because
	 * no displayer is set, the library default shows the image.
	 */
	public static void displayReource(String url, ImageView img) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.default_loading_bg)
				.showImageOnFail(R.drawable.default_loading_bg)
				.showImageForEmptyUri(R.drawable.default_loading_bg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false)// 不缓存到内存
				.cacheOnDisk(true)// 缓存到文件
				.build();
		mImageLoader.displayImage(url, img, displayImageOptions);
	}

	/**
	 * Returns the disk cache folder, which is available only after initImageLoad has run.
	 */
	public static File getImageDisCacheFile() {
		return mImageLoader.getDiskCache().getDirectory();
	}

	/**
	 * Uses the same shared options as the two-argument display and adds a listener for loading
	 * events.
	 */
	public static void display(String url, ImageView img, ImageLoadingListener listener) {
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_loading_icon)
					.showImageOnFail(R.drawable.default_loading_icon)
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageForEmptyUri(R.drawable.default_loading_icon)
					.displayer(new FadeInBitmapDisplayer(0))
					.cacheInMemory(false)// 不缓存到内存
					.cacheOnDisk(true)// 缓存到文件
					.build();
		}
		mImageLoader.displayImage(url, img, displayImageOptions, listener);
	}

	/**
	 * The user placeholder drawable stands in while loading, on failure and for an empty URI.
	 */
	public static void displayUserDefalue(String url, ImageView img){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_load_user)
		.showImageOnFail(R.drawable.default_load_user)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.default_load_user)
		.displayer(new FadeInBitmapDisplayer(0))
		.cacheInMemory(false)// 不缓存到内存
		.cacheOnDisk(true)// 缓存到文件
		.build();
		mImageLoader.displayImage(url, img, displayImageOptions);
	}

	/**
	 * displayWelcom, displayMainAdvert and displayResource each build the same options on every
	 * call, with the launcher icon as the placeholder.
	 */
	public static void displayWelcom(String url, ImageView img) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.displayer(new FadeInBitmapDisplayer(0))
		.cacheInMemory(false)// 不缓存到内存
		.cacheOnDisk(true)// 缓存到文件
		.build();
		mImageLoader.displayImage(url, img, displayImageOptions);
	}

	public static void displayMainAdvert(String url, ImageView img) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.displayer(new FadeInBitmapDisplayer(0))
				.cacheInMemory(false)// 不缓存到内存
				.cacheOnDisk(true)// 缓存到文件
				.build();
		mImageLoader.displayImage(url, img, displayImageOptions);
	}

	/**
	 * Differs from displayReource only in its placeholder and decoding: it keeps the default
	 * bitmap config and adds the 0 ms fade.
	 */
	public static void displayResource(String url, ImageView img) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.displayer(new FadeInBitmapDisplayer(0))
				.cacheInMemory(false)// 不缓存到内存
				.cacheOnDisk(true)// 缓存到文件
				.build();
		mImageLoader.displayImage(url, img, displayImageOptions);
	}



}
