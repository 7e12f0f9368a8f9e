/*
 * Opens the meeting records through openTmHistory on the object that BridgeParams.javaScription
 * returns. The page's data is ignored, and success is reported right after the call.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开会议记录
 */
public class ShowTeleconferenceRecordHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        BridgeParams.javaScription(context).openTmHistory();
        MessageHandlersUtil.succeeCallBack(function);
    }
}
