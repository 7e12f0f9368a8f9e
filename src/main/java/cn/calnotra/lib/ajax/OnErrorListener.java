/*
 * Called by Ajax on the main thread for a failed or unparseable request, with the request and its
 * response.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 请求失败(网络错误、服务器错误或无法解析)
 */
public interface OnErrorListener {
	void onError(Ajax ajax, Response response);
}
