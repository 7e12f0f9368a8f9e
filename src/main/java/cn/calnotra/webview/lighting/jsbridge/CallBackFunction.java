/*
 * Single-method callback through which handlers pass their result string back to the page.
 */
package cn.calnotra.webview.lighting.jsbridge;

/**
 * 把处理结果回传给网页的回调
 */
public interface CallBackFunction {

	void onCallBack(String data);
}
