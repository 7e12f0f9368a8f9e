/*
 * Maps the network type from NetWorkUtils.netWorkAvailable to one of four strings and returns it
 * as responseData.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 获取当前网络类型：wifi、mobile、ethernet或none
 */
public class GetNetworkStateHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        String type;
        // Any value other than the three named constants becomes "none".
        switch (NetWorkUtils.netWorkAvailable(context)) {
            case NetWorkUtils.NETWORK_TYPE_WIFI:
                type = "wifi";
                break;
            case NetWorkUtils.NETWOKR_TYPE_MOBILE:
                type = "mobile";
                break;
            case NetWorkUtils.NETWORK_TYPE_ETHERNET:
                type = "ethernet";
                break;
            default:
                type = "none";
                break;
        }
        // The reply goes through BaseResultData and MessageHandlersUtil.callBack instead of
        // BridgeParams.callBackJson, so responseData holds the bare type string.
        BaseResultData<String> resultData = new BaseResultData<>();
        resultData.responseData = type;
        MessageHandlersUtil.callBack(resultData, function);
    }
}
