/*
 * Creates an unlimited-size disk cache for audio and another for video on first use, then reuses
 * them. Each is rooted at a directory of the current user.
 */
package cn.calnotra.cache.disk;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import cn.calnotra.util.FileHelper;

import java.io.IOException;


/**
 * @description : 语音、视频文件的磁盘缓存(按文件 key 存放, 与图片的磁盘缓存分开)
 */
public class DiskCacheFactory {
	private static DiskCache audioDiskCache;
	private static DiskCache videoDiskCache;

	public static synchronized DiskCache getAudioDiskCache() throws IOException {
		if (audioDiskCache == null) {
			// If this throws, the field stays null and the next call tries again.
			audioDiskCache = new UnlimitedDiskCache(FileHelper.getCurrentUserFilePath("audio"));
		}
		return audioDiskCache;
	}

	public static synchronized DiskCache getVideoDiskCache() throws IOException {
		if (videoDiskCache == null) {
			// Built separately from the audio cache, so the two file kinds never share a
			// directory.
			videoDiskCache = new UnlimitedDiskCache(FileHelper.getCurrentUserFilePath("video"));
		}
		return videoDiskCache;
	}

	/** 换用户时重新建(目录按用户) */
	public static synchronized void clear() {
		audioDiskCache = null;
		videoDiskCache = null;
	}
}
