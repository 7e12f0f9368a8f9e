/*
 * Opens a file picker whose chosen file is uploaded to the url the page supplies. The page is told
 * of success once the picker starts, not when the upload finishes.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 选择本地文件上传到url
 */
public class UploadLocalFileHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String url = BridgeParams.parse(data).optString("url");
        // A missing key reads as an empty string here. When TextUtil.isEmpty accepts the url, the
        // page gets a failure message and no picker opens.
        if (TextUtil.isEmpty(url)) {
            MessageHandlersUtil.failCallBack("上传地址不能为空", function);
            return;
        }
        ActivityUtil.toFileExplorerForUploadFileForH5(context, url);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
