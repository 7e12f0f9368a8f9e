package cn.calnotra.file.loader.listener;

/**
 * @description : 一个文件的下载状态(回调其中一个)
 */
public interface FileLoadStatusListener {
	/** 没有下载过 */
	void onUnStart();

	/** 已下载好 */
	void onAlreadyExists(String filepath);

	/** 在等待下载 */
	void onFileWaitLoading();

	/** 正在下载 */
	void onFileLoading();

	/** 没有存储卡 */
	void onSdCardIsNotExist();
}
