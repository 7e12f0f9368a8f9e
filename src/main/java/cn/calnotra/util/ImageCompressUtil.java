/*
 * Keeps the min and max display bounds set by init. For a given image size, it stores the size
 * returned by ChatBitmapProcessor.fit in BitmapWidthAndHeightCache under the image key.
 */
package cn.calnotra.util;

import com.nostra13.universalimageloader.core.display.ChatBitmapProcessor;
import com.nostra13.universalimageloader.core.imageaware.BitmapWidthAndHeightCache;

import cn.calnotra.image.Bitmaphelper;

/**
 * @description : 聊天图片在气泡里的显示尺寸。init 的范围与聊天图片的 ChatBitmapProcessor 相同,
 * 算好的尺寸记入 BitmapWidthAndHeightCache, 图片加载前按它占位
 */
public class ImageCompressUtil {
	/**
	 * All four bounds stay 0 until init is called, so process must come after init.
	 */
	private static int minWidth;
	private static int minHeight;
	private static int maxWidth;
	private static int maxHeight;

	public static void init(int minW, int minH, int maxW, int maxH) {
		minWidth = minW;
		minHeight = minH;
		maxWidth = maxW;
		maxHeight = maxH;
	}

	/** 宽高为 width×height 的图片 key 的显示尺寸 */
	public static void process(int width, int height, String key) {
		int[] size = ChatBitmapProcessor.fit(width, height, minWidth, minHeight, maxWidth, maxHeight);
		BitmapWidthAndHeightCache.getInstance().put(key, size[0], size[1]);
	}

	/** 本地图片文件的显示尺寸 */
	public static void process(String path) {
		// An unreadable size stores nothing; the path itself serves as the cache key.
		int[] wh = Bitmaphelper.getImageSize(path);
		if (wh != null) {
			process(wh[0], wh[1], path);
		}
	}
}
