/*
 * Gives all subclasses one shared static async HTTP client. clear() cancels every request on it
 * and interrupts those already running.
 */
package cn.calnotra.com.base;

import com.loopj.android.http.AsyncHttpClient;

/**
 * @description : 第三方接口调用的基类, 共用一个异步 HTTP 客户端
 */
public abstract class SupportApi {
	protected static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	/** 取消所有未完成的请求(退出登录时) */
	public static void clear() {
		mAsyncHttpClient.cancelAllRequests(true);
	}
}
