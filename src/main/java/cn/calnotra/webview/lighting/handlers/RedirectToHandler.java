/*
 * Loads the url into the host's current web view, replacing the page rather than opening a tab.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 在当前页面打开网址
 */
public class RedirectToHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String url = BridgeParams.parse(data).optString("url");
        // Fails with the generic reply when url is empty, the host is not a BaseBrowserActivity,
        // or it has no current view. The instanceof check comes before the cast and the
        // getCurrentView call, so neither runs on the wrong host.
        if (TextUtil.isEmpty(url) || !(context instanceof BaseBrowserActivity)
                || ((BaseBrowserActivity) context).getCurrentView() == null) {
            MessageHandlersUtil.failCallBack(function);
            return;
        }
        ((BaseBrowserActivity) context).getCurrentView().loadUrl(url);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
