/*
 * Passes number to the shared helper's openCallPhone after rejecting an empty number, then replies
 * with success.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 拨打电话号码
 */
public class OpenCallPhoneHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        // A missing number reads as "" and so takes the failure path below.
        String number = BridgeParams.parse(data).optString("number");
        if (TextUtil.isEmpty(number)) {
            MessageHandlersUtil.failCallBack("呼叫号码不能为空", function);
            return;
        }
        BridgeParams.javaScription(context).openCallPhone(number);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
