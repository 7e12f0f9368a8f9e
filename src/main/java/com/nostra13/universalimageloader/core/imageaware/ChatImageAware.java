/*
 * Wraps an ImageView for the loader with an optional fixed target size. It records each displayed
 * image's size under url in BitmapWidthAndHeightCache, for bitmaps and also for drawables such as
 * the GIFs GifDrawableDisplayer sets.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 聊天图片的 ImageAware: 已知尺寸时按它解码, 显示后把图片尺寸记入 BitmapWidthAndHeightCache
 */
public class ChatImageAware extends ImageViewAware {
	private final int width;
	private final int height;
	private final String url;

	public ChatImageAware(ImageView imageView, int width, int height, String url) {
		super(imageView);
		this.width = width;
		this.height = height;
		this.url = url;
	}

	@Override
	public int getWidth() {
		// A width or height of 0 or less falls back to the view's own measurement.
		return width > 0 ? width : super.getWidth();
	}

	@Override
	public int getHeight() {
		return height > 0 ? height : super.getHeight();
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			BitmapWidthAndHeightCache.getInstance().put(url, bitmap.getWidth(), bitmap.getHeight());
		}
		return super.setImageBitmap(bitmap);
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		// Drawables with no intrinsic width are skipped, and put also drops non-positive heights.
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			BitmapWidthAndHeightCache.getInstance().put(url, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return super.setImageDrawable(drawable);
	}
}
