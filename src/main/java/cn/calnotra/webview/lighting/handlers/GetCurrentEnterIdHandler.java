/*
 * Parses the string from getCurrentEnterId as a JSON object and returns it as responseData.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取当前企业id
 */
public class GetCurrentEnterIdHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        try {
            // Any exception, including a string that is not a JSON object, becomes a generic
            // failure reply.
            BridgeParams.callBackJson(new JSONObject(BridgeParams.javaScription(context).getCurrentEnterId()), function);
        } catch (Exception e) {
            MessageHandlersUtil.failCallBack(function);
        }
    }
}
