package cn.calnotra.webview.lighting.jsbridge;

import android.content.Context;

/**
 * 网页通过WebViewJavascriptBridge.callHandler(name, data, callback)调用的原生处理器
 */
public interface BridgeHandler {

	/**
	 * @param context  浏览器页面
	 * @param data     网页传来的参数（JSON字符串）
	 * @param function 把结果回传给网页的回调
	 */
	void handler(Context context, String data, CallBackFunction function);

	/**
	 * 回传给网页的统一结果：code 200为成功
	 */
	class BaseResultData<T> {
		public int code = 200;
		public String descript;
		public T responseData;
	}
}
