/*
 * Holds one shared setup for Universal Image Loader: init builds the loader configuration with
 * memory and disk cache limits and a disk cache folder under the app's external files dir, and
 * displayImage hands loads to ImageLoader. init must run before the cache-path methods, since it
 * stores the Context they use to find that folder. Cache file names come from an MD5 name
 * generator applied to the image URI.
 */
package com.obsavik.mobilelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavik.mobilelib.R;

import java.io.File;

public class ImageLoaderHelper {
	public static final int K = 1024;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, used as the disk cache size limit.
	 */
	public static final int BASE_CACHE_SIZE = 20 * 1024 * K;
	private int memoryCacheSize = 10 * 1024 * 1024;
	/**
	 * Subtracted from Thread.NORM_PRIORITY (5), so loader threads run at priority 3.
	 */
	private final int two = 2;
	private long discCacheSize = BASE_CACHE_SIZE;
	private Context mContext;
	public static final int DISC_CACHE_COUNT = 500;
	private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
	private DisplayImageOptions.Builder defDisplayBuilder = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageForEmptyUri(R.mipmap.lib_default_rect_failed)
			.showImageOnFail(R.mipmap.lib_default_rect_failed)
			.showStubImage(R.mipmap.lib_default_rect);
	private DisplayImageOptions defDisplayOptions = defDisplayBuilder.build();
	public static final int TEN = 10;

	/**
	 * Maximum width and height in pixels for images decoded for the memory cache.
	 */
	public static final int MEMORY_CACHE_MAX_SIDE = 100;
	private boolean isInited = false;
	public boolean isInited() {
		return isInited;
	}

	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}

	private ImageLoaderHelper() {
	}

	private static ImageLoaderHelper instance;

	/**
	 * Creates the instance on first call; later calls return the same object.
	 */
	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static void syncInit() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
	}

	/**
	 * isInited ends true only when both the build and ImageLoader init finish; a null builder
	 * makes build() throw and leaves it false.
	 */
	public void init(Context applicationContext) {
		try {
			ImageLoaderConfiguration config = getConfigurationBuilder(
					applicationContext).build();
			ImageLoader.getInstance().init(config);
			setInited(true);
		} catch (Exception e) {
			setInited(false);
			e.getStackTrace();
		}
	}

	private ImageLoaderConfiguration.Builder getConfigurationBuilder(
			Context applicationContext) {
		mContext = applicationContext;
		ImageLoaderConfiguration.Builder builder = null;
		try {
			builder = new ImageLoaderConfiguration.Builder(
					applicationContext)
					.threadPriority(Thread.NORM_PRIORITY - two)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().memoryCacheSize(memoryCacheSize)
					.memoryCache(new WeakMemoryCache())
					.memoryCacheExtraOptions(MEMORY_CACHE_MAX_SIDE, MEMORY_CACHE_MAX_SIDE);
		} catch (Exception e) {
			e.printStackTrace();
			return builder;
		}
		// A failure here, such as getExternalFilesDir returning null, is only printed, and the
		// builder is returned without this disk cache.
		try {
			File file = new File(applicationContext
					.getExternalFilesDir(null)
					.getPath()
					+ "/tskt/images");
			Log.e("===","getConfigurationBuilder file: "+file+"===");
			if (!file.exists()) {
				file.mkdirs();
			}
			builder.diskCache(new LruDiskCache(file, fileNameGenerator,discCacheSize));
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return builder;
	}

	public Bitmap displayImage(String uri, ImageView imageView,
			ImageSize srcSize, DisplayImageOptions options,
			ImageLoadingListener listener) {
		return displayImage(uri, imageView, srcSize, options, listener, false);
	}

	/**
	 * srcSize and isSync are not used and loadedImage is never assigned, so the result is always
	 * null; the image reaches the view through the loader.
	 */
	public Bitmap displayImage(String uri, ImageView imageView,
			ImageSize srcSize, DisplayImageOptions options,
			ImageLoadingListener listener, boolean isSync) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap loadedImage = null;
		try {
			imageLoader.displayImage(uri, new ImageViewAware(imageView), options, listener, null);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return loadedImage;
	}

	public String getImageCachePath(String imageUri) {

		return getImagePath(imageUri);
	}

	/**
	 * Appends the target size to the cached path, e.g. width 200 and height 100 add "200and100";
	 * null arguments give null.
	 */
	public String getScalImageCachePath(String imageUri, ImageSize targetSize) {
		if (imageUri == null || targetSize == null) {
			return null;
		}

		return getImagePath(imageUri) + targetSize.getWidth() + "and"
				+ targetSize.getHeight();
	}

	private String getImagePath(String imageUri) {
		File fcache = new File(mContext.getExternalFilesDir(null).getPath()
				+ "/tskt/images");
		try {
			if (!fcache.exists()) {
				fcache.mkdirs();
			}
			File f2 = new File(imageUri); // 本地文件路径转为 file:// 形式
			if (f2.exists()) {
				imageUri = "file://" + imageUri;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return fcache + File.separator + fileNameGenerator.generate(imageUri);
	}

}
