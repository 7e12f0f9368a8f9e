/*
 * Shows a one-button notice built from the page's content, title and buttonName, with the button
 * label defaulting to 确定. Success is reported as soon as the notice is requested, not when its
 * button is pressed.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 简单提示框：标题、内容和一个按钮
 */
public class SimpleDialogBuilderHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        // In this call the content argument comes before the title.
        BridgeParams.javaScription(context).simpleDialogBuilder(param.optString("content"), param.optString("title"),
                param.optString("buttonName", "确定"));
        MessageHandlersUtil.succeeCallBack(function);
    }
}
