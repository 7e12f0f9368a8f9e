/*
 * Throttled progress; total may be 0 or -1, and view null.
 */
package cn.calnotra.file.loader.listener;

import android.view.View;

/**
 * @description : 下载进度(主线程), view 为发起下载时给的进度条
 */
public interface FileLoadingProgressListener {
	void onProgressUpdate(String fileUrl, View view, long current, long total);
}
