package com.quareto.sociax.thinksnsbase.base;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 社区模块的全局对象：图片加载器和缓存目录名
 */
public class BaseApplication {

	private static BaseApplication instance;
	/** 缓存目录名 */
	public static String cacheDirName = "sns";
	public ImageLoader mImageLoader;

	public static synchronized BaseApplication getInsetance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}
}
