/*
 * Opens the teleconference screen through the object that BridgeParams.javaScription returns for
 * this context. The page's data is ignored, and success is reported right after the call.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开电话会议
 */
public class ShowTeleconferenceHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        BridgeParams.javaScription(context).openTeleconference();
        MessageHandlersUtil.succeeCallBack(function);
    }
}
