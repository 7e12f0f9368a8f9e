/*
 * Shows a loaded image in its view, putting an animated GifDrawable in place of the decoded bitmap
 * when the image maps to a GIF file on disk. showGif recovers the uri from the loader's current
 * key, and gifFile resolves that uri to a local or disk-cached file and checks its MIME type. Any
 * failure along the way falls back to the plain bitmap.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 显示图片, GIF 图从磁盘缓存(或本地文件)读出动图播放
 */
public class GifDrawableDisplayer implements BitmapDisplayer {
	/** 第一次从网络/磁盘加载时淡入 */
	private final boolean fadeIn;

	public GifDrawableDisplayer(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The ImageView check comes first, so showGif runs only for ImageView-backed targets.
		if (!(imageAware.getWrappedView() instanceof ImageView) || !showGif(imageAware)) {
			imageAware.setImageBitmap(bitmap);
		}
		// Images from the memory cache appear at once; all others fade in over 300 ms.
		if (fadeIn && loadedFrom != LoadedFrom.MEMORY_CACHE && imageAware.getWrappedView() != null) {
			FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 300);
		}
	}

	private boolean showGif(ImageAware imageAware) {
		// 正在加载的键是内存缓存键 "地址_宽x高", 去掉尺寸后缀即图片地址
		String key = ImageLoader.getInstance().getLoadingUriForView(imageAware);
		String uri = key != null && key.lastIndexOf('_') > 0 ? key.substring(0, key.lastIndexOf('_')) : key;
		File file = gifFile(uri);
		if (file == null) {
			return false;
		}
		try {
			imageAware.setImageDrawable(new GifDrawable(file));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** uri 对应的本地文件, 不是 GIF 时返回 null */
	static File gifFile(String uri) {
		if (uri == null) {
			return null;
		}
		File file;
		if (uri.startsWith("file://")) {
			file = new File(uri.substring("file://".length()));
		} else if (uri.startsWith("/")) {
			file = new File(uri);
		} else {
			file = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
		}
		if (file == null || !file.exists()) {
			return null;
		}
		android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// inJustDecodeBounds fills outMimeType without decoding any pixels.
		android.graphics.BitmapFactory.decodeFile(file.getPath(), opts);
		return "image/gif".equals(opts.outMimeType) ? file : null;
	}
}
