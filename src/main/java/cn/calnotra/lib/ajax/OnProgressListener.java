/*
 * Progress callback for a transfer, given a tag and current and total amounts.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 下载进度
 */
public interface OnProgressListener {
	void onProgress(Object tag, int current, int total);
}
