package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.utils.TextDrawableUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载器: 另外支持文字头像 "textdrawable://{json}", json 里 name 为名字, title 为要画的文字(缺省取名字),
 * width 为边长, border 为边框宽
 */
public class SimbaImageDownloader extends BaseImageDownloader {
	public static final String TEXT_DRAWABLE_PREFIX = "textdrawable://";

	public SimbaImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		if (imageUri != null && imageUri.toLowerCase().startsWith(TEXT_DRAWABLE_PREFIX)) {
			return getTextDrawableStream(imageUri.substring(TEXT_DRAWABLE_PREFIX.length()));
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}

	private InputStream getTextDrawableStream(String json) throws IOException {
		JsonObject object;
		try {
			object = new JsonParser().parse(json).getAsJsonObject();
		} catch (Exception e) {
			throw new IOException("bad text drawable uri: " + json);
		}
		String name = object.has("name") && !object.get("name").isJsonNull() ? object.get("name").getAsString() : "";
		String title = object.has("title") && !object.get("title").isJsonNull() ? object.get("title").getAsString() : TextDrawableUtil.crop(name);
		int width = object.has("width") ? object.get("width").getAsInt() : 0;
		int border = object.has("border") ? object.get("border").getAsInt() : 0;
		Bitmap bitmap = TextDrawableUtil.createBitmap(title, name, width, border);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
