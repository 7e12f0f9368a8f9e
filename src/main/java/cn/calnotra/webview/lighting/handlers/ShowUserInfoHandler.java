/*
 * Reads "simbaid" from the page's JSON and passes it to toUserInfo to open that member's details,
 * then reports success. A missing key is passed on as an empty string.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开成员详情页
 */
public class ShowUserInfoHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String simbaid = BridgeParams.parse(data).optString("simbaid");
        BridgeParams.javaScription(context).toUserInfo(simbaid);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
