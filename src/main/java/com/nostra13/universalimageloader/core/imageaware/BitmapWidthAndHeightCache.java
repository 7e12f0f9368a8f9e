/*
 * Lazily created, process-wide map from image url to display size, bounded to the 512 most
 * recently used entries.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.util.LruCache;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 聊天图片的显示尺寸, 按图片地址缓存。图片显示出来(ChatImageAware)或发送前计算好(ImageCompressUtil)时记录,
 * 列表复用时先按这个尺寸占位, 避免跳动。
 */
public class BitmapWidthAndHeightCache {
	private static BitmapWidthAndHeightCache instance;
	private final LruCache<String, ImageSize> cache = new LruCache<String, ImageSize>(512);

	private BitmapWidthAndHeightCache() {
	}

	public static synchronized BitmapWidthAndHeightCache getInstance() {
		if (instance == null) {
			instance = new BitmapWidthAndHeightCache();
		}
		return instance;
	}

	public ImageSize getImageSize(String url) {
		return url == null ? null : cache.get(url);
	}

	public void put(String url, int width, int height) {
		// Entries with a null url or a non-positive side are dropped, so a lookup never returns a
		// zero size.
		if (url != null && width > 0 && height > 0) {
			cache.put(url, new ImageSize(width, height));
		}
	}
}
