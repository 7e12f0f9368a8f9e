/*
 * Download outcome callbacks; FileLoader posts them to the main thread, except the parameter
 * error.
 */
package cn.calnotra.file.loader.listener;

/**
 * @description : 下载过程的回调(主线程)
 */
public interface FileLoadingListener {
	void onLoadingStarted(String fileUrl);

	void onLoadingFailed(String fileUrl, String error);

	void onLoadingComplete(String fileUrl, String filePath);

	void onLoadingCancelled(String fileUrl);
}
