/*
 * Marks handlers that start another screen and finish later: callback receives that screen's
 * result code and intent.
 */
package cn.calnotra.webview.lighting.jsbridge;

import android.app.Activity;
import android.content.Intent;

/**
 * 需要启动其他页面并等待返回结果的处理器，浏览器在onActivityResult中调用callback
 */
public interface CallBackBridgeHandler extends BridgeHandler {

	void callback(Activity context, Intent data, int resultCode);
}
