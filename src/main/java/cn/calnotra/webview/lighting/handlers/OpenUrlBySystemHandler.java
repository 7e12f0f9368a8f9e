/*
 * Takes the same path as the other system-browser handler: url is read, and
 * BridgeParams.openBySystem sends success or failure.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 通过系统浏览器打开url
 */
public class OpenUrlBySystemHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        BridgeParams.openBySystem(context, BridgeParams.parse(data).optString("url"), function);
    }
}
