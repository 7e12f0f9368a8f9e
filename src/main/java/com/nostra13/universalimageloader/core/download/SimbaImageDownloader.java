/*
 * Extends the base downloader with four uri schemes whose images are rendered on the device rather
 * than fetched. Each branch of getStreamFromOtherSource builds a Bitmap, and toStream encodes it
 * to an in-memory PNG stream for the loader to decode. Scheme matching ignores case, and any uri
 * that matches none of the schemes goes to the base class.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import cn.calnotra.image.DiscussionImageHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.utils.TextDrawableUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载器, 另外支持:
 * 文字头像 "textdrawable://{json}"(json 里 name 为名字, title 为要画的文字(缺省取名字), width 为边长, border 为边框宽);
 * 讨论组合成头像 "discussion://群id"; 视频缩略图 "video://本地路径"; 安装包图标 "apk://本地路径"
 */
public class SimbaImageDownloader extends BaseImageDownloader {
	public static final String TEXT_DRAWABLE_PREFIX = "textdrawable://";
	public static final String DISCUSSION_PREFIX = "discussion://";
	public static final String VIDEO_PREFIX = "video://";
	public static final String APK_PREFIX = "apk://";

	public SimbaImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		// The lowercased copy is used only for the prefix tests. Payloads are cut from imageUri,
		// so file paths keep their case. A null uri becomes "" and reaches super.
		String lower = imageUri == null ? "" : imageUri.toLowerCase();
		if (lower.startsWith(TEXT_DRAWABLE_PREFIX)) {
			return getTextDrawableStream(imageUri.substring(TEXT_DRAWABLE_PREFIX.length()));
		}
		if (lower.startsWith(DISCUSSION_PREFIX)) {
			// A non-numeric group id throws NumberFormatException, not IOException.
			long gid = Long.parseLong(imageUri.substring(DISCUSSION_PREFIX.length()).trim());
			return toStream(DiscussionImageHelper.getDiscussionImage(gid));
		}
		if (lower.startsWith(VIDEO_PREFIX)) {
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(imageUri.substring(VIDEO_PREFIX.length()), MediaStore.Images.Thumbnails.MINI_KIND);
			if (thumb == null) {
				// Throwing here makes the loader treat the uri as failed instead of passing null
				// to toStream.
				throw new IOException("no video thumbnail: " + imageUri);
			}
			return toStream(thumb);
		}
		if (lower.startsWith(APK_PREFIX)) {
			return toStream(getApkIcon(imageUri.substring(APK_PREFIX.length())));
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}

	private Bitmap getApkIcon(String path) throws IOException {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			throw new IOException("not an apk: " + path);
		}
		// Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the icon from
		// this file's resources.
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		Drawable icon = info.applicationInfo.loadIcon(pm);
		// Drawables without an intrinsic size report -1, so each side is kept at least 1 px.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	private static InputStream toStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private InputStream getTextDrawableStream(String json) throws IOException {
		JsonObject object;
		try {
			object = new JsonParser().parse(json).getAsJsonObject();
		} catch (Exception e) {
			// Malformed JSON or a non-object value is reported as IOException, so the loader sees
			// an ordinary load failure.
			throw new IOException("bad text drawable uri: " + json);
		}
		String name = object.has("name") && !object.get("name").isJsonNull() ? object.get("name").getAsString() : "";
		// A missing or null name gives "", and a missing title falls back to the name's last two
		// characters. Example: {"name":"Alice"} draws "ce", and because its missing width becomes
		// 0, createBitmap uses its default size.
		String title = object.has("title") && !object.get("title").isJsonNull() ? object.get("title").getAsString() : TextDrawableUtil.crop(name);
		int width = object.has("width") ? object.get("width").getAsInt() : 0;
		int border = object.has("border") ? object.get("border").getAsInt() : 0;
		return toStream(TextDrawableUtil.createBitmap(title, name, width, border));
	}
}
