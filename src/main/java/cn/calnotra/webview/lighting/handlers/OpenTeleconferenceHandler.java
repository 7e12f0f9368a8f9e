/*
 * Starts a teleconference, with participants when the raw argument is a JSON array.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 发起电话会议，data为参会人员数组
 */
public class OpenTeleconferenceHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        // After trimming, only text starting with "[" counts as a list: "  [1,2]" goes to the
        // participant overload, while "" or "{}" starts a conference without participants.
        if (TextUtil.isEmpty(data) || !data.trim().startsWith("[")) {
            BridgeParams.javaScription(context).openTeleconference();
        } else {
            BridgeParams.javaScription(context).openTeleconference(data);
        }
        MessageHandlersUtil.succeeCallBack(function);
    }
}
