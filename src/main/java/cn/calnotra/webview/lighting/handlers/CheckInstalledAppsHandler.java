/*
 * For each name in the packageNames array, answers whether PackUtils reports it installed,
 * returning an object keyed by package name.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.PackUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查packageNames中的应用是否已安装
 */
public class CheckInstalledAppsHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONArray packages = BridgeParams.parse(data).optJSONArray("packageNames");
        JSONObject result = new JSONObject();
        // A missing or non-array packageNames gives an empty object reply, not a failure. Repeated
        // names collapse into one key, so ["a","a"] yields a single "a" entry.
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                String packageName = packages.optString(i);
                try {
                    result.put(packageName, PackUtils.hasPackageName(packageName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BridgeParams.callBackJson(result, function);
    }
}
