/*
 * Fetches the current user as a JSON string and returns it parsed, so the page receives an object
 * rather than a quoted string.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.SimbaJavaScription;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;

/**
 * 获取当前用户信息
 */
public class GetUserInfoHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        String userInfo = SimbaJavaScription.getCurrentUserInfo();
        // Only null counts as not logged in; any other string goes on to parsing.
        if (userInfo == null) {
            MessageHandlersUtil.failCallBack("未登录", function);
            return;
        }
        try {
            BaseResultData<Object> resultData = new BaseResultData<>();
            // Parsing into Object gives Gson's generic maps and lists, which keep whatever fields
            // the string has. Any exception from building the reply becomes a generic failure.
            resultData.responseData = new Gson().fromJson(userInfo, Object.class);
            MessageHandlersUtil.callBack(resultData, function);
        } catch (Exception e) {
            MessageHandlersUtil.failCallBack(function);
        }
    }
}
