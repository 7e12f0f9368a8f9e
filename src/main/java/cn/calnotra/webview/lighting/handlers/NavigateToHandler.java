/*
 * Opens the url in a new tab of the hosting browser controller.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.BrowserController;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 在新标签页中打开网址
 */
public class NavigateToHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String url = BridgeParams.parse(data).optString("url");
        // An empty url and a host that is not a BrowserController both produce the generic failure
        // reply, with no message to tell the two apart.
        if (TextUtil.isEmpty(url) || !(context instanceof BrowserController)) {
            MessageHandlersUtil.failCallBack(function);
            return;
        }
        ((BrowserController) context).newTab(url);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
