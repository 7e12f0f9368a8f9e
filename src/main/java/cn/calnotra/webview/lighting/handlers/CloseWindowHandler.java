/*
 * Replies with success and then finishes the hosting activity.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 关闭当前页面
 */
public class CloseWindowHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        // Success is sent before finishing, and also when context is not an Activity, in which
        // case nothing is closed.
        MessageHandlersUtil.succeeCallBack(function);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
