/*
 * Resizes chat images into the bubble's size range. fit computes the target size, and process
 * scales the bitmap only when that size differs from the bitmap's own.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 聊天图片缩放到气泡的大小范围内: 不小于 min, 不大于 max, 保持宽高比(太细长的图在范围内截取比例)
 */
public class ChatBitmapProcessor implements BitmapProcessor {
	private final int minWidth;
	private final int minHeight;
	private final int maxWidth;
	private final int maxHeight;

	public ChatBitmapProcessor(int minWidth, int minHeight, int maxWidth, int maxHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/** 图片 width×height 在气泡里显示的大小 [宽, 高] */
	public static int[] fit(int width, int height, int minWidth, int minHeight, int maxWidth, int maxHeight) {
		if (width <= 0 || height <= 0) {
			return new int[]{minWidth, minHeight};
		}
		// This first step only shrinks, because the factor is capped at 1.
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		float w = width * scale;
		float h = height * scale;
		if (w < minWidth || h < minHeight) {
			// Example: a 100×1000 image with min 80×80 and max 200×200 first scales by 0.2 to
			// 20×200. Since 20 < 80, up = max(4, 0.4) = 4, giving 80×800. Each side is then
			// clamped on its own to 80×200, so the aspect ratio changes.
			float up = Math.max((float) minWidth / w, (float) minHeight / h);
			w = Math.min(w * up, maxWidth);
			h = Math.min(h * up, maxHeight);
		}
		// Rounding can't yield 0 here, because each side is kept at least 1.
		return new int[]{Math.max(1, Math.round(w)), Math.max(1, Math.round(h))};
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int[] size = fit(bitmap.getWidth(), bitmap.getHeight(), minWidth, minHeight, maxWidth, maxHeight);
		if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
	}
}
