/*
 * A bridge handler that answers with the app's version name as responseData.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.PackUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取安卓客户端版本
 */
public class AndroidAppVersionHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject result = new JSONObject();
        // If reading the version throws, the key is never set and optString below yields an empty
        // string, so the page still gets an answer.
        try {
            result.put("version", PackUtils.getVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseResultData<String> resultData = new BaseResultData<>();
        resultData.responseData = result.optString("version");
        MessageHandlersUtil.callBack(resultData, function);
    }
}
