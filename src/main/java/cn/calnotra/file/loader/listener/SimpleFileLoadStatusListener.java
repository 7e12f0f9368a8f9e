/*
 * No-op FileLoadStatusListener, so callers override only the states they need.
 */
package cn.calnotra.file.loader.listener;

/**
 * @description : FileLoadStatusListener 的空实现
 */
public class SimpleFileLoadStatusListener implements FileLoadStatusListener {

	@Override
	public void onUnStart() {
	}

	@Override
	public void onAlreadyExists(String filepath) {
	}

	@Override
	public void onFileWaitLoading() {
	}

	@Override
	public void onFileLoading() {
	}

	@Override
	public void onSdCardIsNotExist() {
	}
}
