/*
 * Hides the loading view when the host is a BaseBrowserActivity.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 隐藏加载进度框
 */
public class HideLoadingViewHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        if (context instanceof BaseBrowserActivity) {
            ((BaseBrowserActivity) context).hideLoadingView();
        }
        // Success is sent in every case, including when the host is another kind of context and
        // nothing was hidden.
        MessageHandlersUtil.succeeCallBack(function);
    }
}
