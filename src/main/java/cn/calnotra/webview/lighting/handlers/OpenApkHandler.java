/*
 * Passes packageName to the shared helper's openApk and replies with success once that call
 * returns. Only an empty name is rejected here; a missing packageName reads as "" and fails the
 * same way.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 打开已安装的应用，未安装时提示下载
 */
public class OpenApkHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String packageName = BridgeParams.parse(data).optString("packageName");
        if (TextUtil.isEmpty(packageName)) {
            MessageHandlersUtil.failCallBack("包名不能为空", function);
            return;
        }
        BridgeParams.javaScription(context).openApk(packageName);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
