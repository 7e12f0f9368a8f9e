/*
 * Helpers for short video: one builds a timestamped output path under external storage, and the
 * other grabs a single frame from a video file.
 */
package cn.calnotra.activitys.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import cn.calnotra.application.SimbaConfiguration;

import java.io.File;

/**
 * 小视频录制与预览的工具
 */
public class Utils {

    /**
     * 新录制视频的保存路径：外部存储/应用目录/videos/时间戳.mp4，目录不存在时创建
     */
    public static String getSDCardCurrentVideoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                SimbaConfiguration.DEFAULT_BASE_PATH + File.separator + SimbaConfiguration.VIDEO_PATH);
        // Creates the directory and any missing parents on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds names the file.
        return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
    }

    /**
     * 取视频在 timeUs 微秒处的一帧，取不到时返回 null
     */
    public static Bitmap getFrameBitmap(String path, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST_SYNC returns the nearest key frame, so the frame can lie a little
            // before or after timeUs.
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The retriever is released on every path, and errors from release itself are ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
