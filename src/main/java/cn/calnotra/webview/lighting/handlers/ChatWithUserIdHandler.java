/*
 * Passes the raw argument string unchanged to chatWithUserId and replies with success. Only an
 * empty string is rejected, and the content is not parsed or checked here.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 与外部系统的用户聊天：innerId、userId、userName
 */
public class ChatWithUserIdHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        if (TextUtil.isEmpty(data)) {
            MessageHandlersUtil.failCallBack("参数错误", function);
            return;
        }
        BridgeParams.javaScription(context).chatWithUserId(data);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
