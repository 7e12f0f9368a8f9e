/*
 * For each name in jsApiList, reports whether it is present in the key set held by
 * MessageHandlersUtil's instance, as an object mapping each name to a boolean.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查客户端是否支持jsApiList中的方法
 */
public class CheckJsApiHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONArray apis = BridgeParams.parse(data).optJSONArray("jsApiList");
        JSONObject result = new JSONObject();
        Set<String> keySet = MessageHandlersUtil.getInstance().keySet;
        if (apis != null) {
            for (int i = 0; i < apis.length(); i++) {
                String api = apis.optString(i);
                try {
                    // A null key set marks every name false instead of throwing. With keys
                    // {"closeWindow"} and list ["closeWindow","x"], the result is
                    // {"closeWindow":true,"x":false}.
                    result.put(api, keySet != null && keySet.contains(api));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BridgeParams.callBackJson(result, function);
    }
}
