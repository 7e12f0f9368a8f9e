/*
 * Builds directories under an app folder on external storage and classifies files by extension.
 * The base folder is set by setBasePath or, on first use, taken from
 * SimbaConfiguration.DEFAULT_BASE_PATH. Every getter creates its subfolder on demand, and the
 * File-returning getters throw IOException when the folder is still not a directory. The type
 * found from the extension feeds the icon lookup.
 */
package cn.calnotra.util;

import android.os.Environment;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * @description : 程序在存储卡上的目录, 以及按文件名判断文件类型
 */
public class FileHelper {
	/** 文件类型 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_DIR = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_APK = 5;
	public static final int TYPE_DOCUMENT = 6;

	/**
	 * Null until setBasePath runs; a later setBasePath moves every path built afterwards.
	 */
	private static String basePath;

	/** 存储卡上的根目录名(应用名) */
	public static void setBasePath(String name) {
		basePath = Environment.getExternalStorageDirectory().getPath() + File.separator + name;
	}

	/**
	 * With no name set, the default is stored and used until setBasePath is called.
	 */
	private static String base() {
		if (basePath == null) {
			setBasePath(SimbaConfiguration.DEFAULT_BASE_PATH);
		}
		return basePath;
	}

	/**
	 * The mkdirs result is not checked here; existingDir checks the outcome instead.
	 */
	private static String ensure(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * Example: child "image" gives <external storage>/<base name>/image, created if absent.
	 */
	public static String getBasePath(String child) {
		return ensure(base() + File.separator + child);
	}

	/** 图片目录, 建不出来时抛 IOException */
	public static File getImagePath() throws IOException {
		return existingDir("image");
	}

	private static File existingDir(String child) throws IOException {
		File dir = new File(getBasePath(child));
		if (!dir.isDirectory()) {
			throw new IOException("can't create " + dir.getPath());
		}
		return dir;
	}

	public static File getReceiveFilePath() throws IOException {
		return existingDir(SimbaConfiguration.RECEIVEFILE_PATH);
	}

	public static File getVoipPath() throws IOException {
		return existingDir("voip");
	}

	public static File getTelConferencePath() throws IOException {
		return existingDir("tmlog");
	}

	/** 当前用户自己的目录下的子目录, 建不出来时抛 IOException */
	public static File getCurrentUserFilePath(String child) throws IOException {
		// The current user's id sits between base and child, e.g. <base>/<user id>/<child>.
		return existingDir(GlobalVarData.getInstance().getCurrentSimbaIdStr() + File.separator + child);
	}

	private static String extension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		// Example: "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and a name with no dot gives
		// "". Locale.US keeps lowercasing independent of the device language.
		return index < 0 ? "" : fileName.substring(index + 1).toLowerCase(Locale.US);
	}

	/** 按扩展名判断文件类型(TYPE_*) */
	public static int analyzeFileType(String fileName) {
		String ext = extension(fileName);
		// An unknown or empty extension falls to TYPE_UNKNOWN; TYPE_DIR is never returned here.
		switch (ext) {
		case "jpg":
		case "jpeg":
		case "png":
		case "gif":
		case "bmp":
		case "webp":
			return TYPE_IMAGE;
		case "mp3":
		case "amr":
		case "wav":
		case "aac":
		case "m4a":
			return TYPE_AUDIO;
		case "mp4":
		case "3gp":
		case "avi":
		case "mov":
		case "mkv":
			return TYPE_VIDEO;
		case "apk":
			return TYPE_APK;
		case "doc":
		case "docx":
		case "xls":
		case "xlsx":
		case "ppt":
		case "pptx":
		case "pdf":
		case "txt":
			return TYPE_DOCUMENT;
		default:
			return TYPE_UNKNOWN;
		}
	}

	public static int analyzeFileTypeImgResource(String fileName) {
		return analyzeFileTypeImgResByType(analyzeFileType(fileName));
	}

	/** 文件类型的图标 */
	public static int analyzeFileTypeImgResByType(int type) {
		// Only directory and image have their own icon; every other type, including audio and
		// video, gets the default icon.
		switch (type) {
		case TYPE_DIR:
			return R.drawable.i_common_filetype_dir_big;
		case TYPE_IMAGE:
			return R.drawable.i_common_filetype_img_big;
		default:
			return R.drawable.i_common_filetype_default_big;
		}
	}
}
