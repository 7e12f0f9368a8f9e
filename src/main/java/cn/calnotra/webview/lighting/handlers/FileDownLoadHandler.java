/*
 * Passes the url to the shared helper's fileDownLoad after checking that it is present. Success is
 * sent as soon as fileDownLoad returns.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 下载文件并打开
 */
public class FileDownLoadHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        String url = param.optString("url");
        if (TextUtil.isEmpty(url)) {
            MessageHandlersUtil.failCallBack("下载地址不能为空", function);
            return;
        }
        // A missing fileName becomes "" and a missing fileSize becomes 0.
        BridgeParams.javaScription(context).fileDownLoad(url, param.optString("fileName"), param.optLong("fileSize"));
        MessageHandlersUtil.succeeCallBack(function);
    }
}
