/*
 * Opens the user's file list through the object that BridgeParams.javaScription returns for this
 * context. The page's data is ignored, and success is reported without waiting for any result.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开我的文件
 */
public class ShowMyFilesHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        BridgeParams.javaScription(context).openMyFiles();
        MessageHandlersUtil.succeeCallBack(function);
    }
}
