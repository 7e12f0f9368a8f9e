/*
 * Draws letter avatars: a filled circle colored by the name's hash, with white text centered on
 * it. Every builder ends in draw, and the same name always maps to the same palette color.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 文字头像: 按名字选背景色的圆, 中间是名字的最后两个字
 */
public class TextDrawableUtil {
	private static final int DEFAULT_SIZE = 120;
	private static final int[] COLORS = {
			0xff5a9cf0, 0xff46c4a3, 0xfff5a623, 0xffef6b6b, 0xff9b7ee8, 0xff4fc1e9, 0xff8cc152, 0xffec87c0
	};
	private static final int RED_SCREEN_COLOR = 0xffe53935;

	/** 头像上显示的文字: 名字的最后两个字 */
	public static String crop(String name) {
		if (name == null) {
			return "";
		}
		String trimmed = name.trim();
		// Example: "  Alice " trims to "Alice" and gives "ce". A name of two characters or fewer
		// is returned whole.
		return trimmed.length() <= 2 ? trimmed : trimmed.substring(trimmed.length() - 2);
	}

	public static Bitmap createBitmap(String text, String name) {
		return createBitmap(text, name, DEFAULT_SIZE, 0);
	}

	public static Bitmap createBitmap(String text, String name, int size, int border) {
		// A size of 0 or less uses the 120 px default.
		return draw(text, colorOf(name), size > 0 ? size : DEFAULT_SIZE, border);
	}

	/**
	 * 群头像拼图用的文字头像
	 * @param key 在拼图中的位置, 相邻位置换颜色
	 * @param isRedScreen 1 时用红色背景
	 */
	public static Bitmap createGroupNeedBitmap(String text, String name, int key, int isRedScreen) {
		// Adding key steps along the palette, so positions whose keys differ by 1 get different
		// colors for the same name.
		int color = isRedScreen == 1 ? RED_SCREEN_COLOR : COLORS[(Math.abs(name == null ? 0 : name.hashCode()) + key) % COLORS.length];
		return draw(text, color, DEFAULT_SIZE, 0);
	}

	private static int colorOf(String name) {
		return COLORS[Math.abs(name == null ? 0 : name.hashCode()) % COLORS.length];
	}

	private static Bitmap draw(String text, int color, int size, int border) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;
		// With a border, a white disc is drawn first and the colored disc shrinks by border,
		// leaving a white ring that wide.
		if (border > 0) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(radius, radius, radius, paint);
		}
		paint.setColor(color);
		canvas.drawCircle(radius, radius, radius - border, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// At 120 px, text of two or more characters is drawn at 38.4 px, and a single character at
		// 54 px.
		paint.setTextSize(size * (text != null && text.length() > 1 ? 0.32f : 0.45f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so subtracting (ascent+descent)/2 moves the baseline down and
		// centers the glyphs vertically.
		canvas.drawText(text == null ? "" : text, radius, radius - (fm.ascent + fm.descent) / 2, paint);
		return bitmap;
	}
}
