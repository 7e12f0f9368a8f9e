/*
 * Resolves a key through SimbaConfiguration.getUrlByKey and returns the URL as responseData.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 根据key获取系统配置的网址
 */
public class GetUrlWithKeyHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        String key = BridgeParams.parse(data).optString("key");
        String url = SimbaConfiguration.getUrlByKey(key);
        // An unknown or missing key fails with code 202 and names the key in the message. A
        // missing key appears there as "".
        if (TextUtil.isEmpty(url)) {
            MessageHandlersUtil.failCallBack(202, "获取不到" + key + "对应的网址", function);
            return;
        }
        BaseResultData<String> resultData = new BaseResultData<>();
        resultData.responseData = url;
        MessageHandlersUtil.callBack(resultData, function);
    }
}
