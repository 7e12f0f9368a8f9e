/*
 * Asks DownloadAllEnterFile to start a fresh download and reports success only when
 * pullDownRefreshDownload returns true. A false result is reported as a failure asking the user to
 * try again later.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import pro.simba.domain.interactor.enter.DownloadAllEnterFile;

/**
 * 重新下载企业通讯录
 */
public class DownloadEntInfoHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        if (DownloadAllEnterFile.getInstance().pullDownRefreshDownload()) {
            MessageHandlersUtil.succeeCallBack(function);
        } else {
            MessageHandlersUtil.failCallBack("企业通讯录正在下载或刚下载过，请稍后再试", function);
        }
    }
}
