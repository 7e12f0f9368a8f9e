/*
 * Shows the browser's loading indicator with the page's text, or with 加载中 when no text is given.
 */
package cn.calnotra.webview.lighting.handlers.dialog;

import android.content.Context;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.webview.lighting.handlers.BridgeParams;
import cn.calnotra.webview.lighting.handlers.MessageHandlersUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 显示加载进度框
 */
public class ShowLoadingViewHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        if (context instanceof BaseBrowserActivity) {
            ((BaseBrowserActivity) context).showLoadingView(BridgeParams.parse(data).optString("text", "加载中"));
        }
        // Reached for any context. When the context is not a BaseBrowserActivity, nothing is
        // shown, yet the page is still told of success.
        MessageHandlersUtil.succeeCallBack(function);
    }
}
