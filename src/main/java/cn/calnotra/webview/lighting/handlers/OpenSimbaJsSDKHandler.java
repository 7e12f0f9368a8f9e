/*
 * Opens a web view on the URL in the custom_str_h5_url string resource; the bridge data is ignored
 * and the callback is never called.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开JS SDK页面
 */
public class OpenSimbaJsSDKHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        // The string is read through the application context, not the caller's context.
        String customAppLoadUrl = SimbaApplication.mContext.getResources().getString(R.string.custom_str_h5_url);
        ActivityUtil.toWebViewActivity(context, customAppLoadUrl);
    }
}
