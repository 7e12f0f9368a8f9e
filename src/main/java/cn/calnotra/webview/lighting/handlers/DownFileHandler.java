/*
 * Starts the download screen for the given url, passing fileName and fileSize from the arguments.
 * An empty url fails before anything opens.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 下载文件
 */
public class DownFileHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        String url = param.optString("url");
        if (TextUtil.isEmpty(url)) {
            MessageHandlersUtil.failCallBack("下载地址不能为空", function);
            return;
        }
        // An absent fileName arrives as "" and an absent fileSize as 0, since optString and
        // optLong fall back to those defaults.
        ActivityUtil.toDownLoadFileActivity(context, url, param.optString("fileName"), param.optLong("fileSize"), 0);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
