/*
 * Sets the left title bar text and keeps the callback so a later click can answer the page.
 * handler itself sends no reply.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 设置标题栏左边按钮的文字，点击时回调网页
 */
public class SetNavigationBarLeftHandler implements BridgeHandler {

    /**
     * Each handler call replaces the stored callback, so a click answers only the latest request.
     * It is null until handler runs.
     */
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        this.function = function;
        if (context instanceof BaseBrowserActivity) {
            ((BaseBrowserActivity) context).changeLeftTitle(BridgeParams.parse(data).optString("title"), true);
        }
    }

    /**
     * 左边按钮被点击
     */
    public void callBack() {
        // Sends plain success, and this deferred reply is the only way the page learns of the
        // click.
        MessageHandlersUtil.succeeCallBack(function);
    }
}
