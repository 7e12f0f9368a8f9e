/*
 * A bridge handler that reads simbaCode from the page's data and asks the page script object to
 * add it as a friend.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 添加好友：simbaCode为对方的号码
 */
public class AddFridendHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String simbaCode = BridgeParams.parse(data).optString("simbaCode");
        // optString returns an empty string when the key is missing, so a missing or empty code
        // fails with a message.
        if (TextUtil.isEmpty(simbaCode)) {
            MessageHandlersUtil.failCallBack("号码不能为空", function);
            return;
        }
        BridgeParams.javaScription(context).addFriend(simbaCode);
        // Success is reported as soon as addFriend returns.
        MessageHandlersUtil.succeeCallBack(function);
    }
}
