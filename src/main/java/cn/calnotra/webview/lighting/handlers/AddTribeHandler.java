/*
 * A bridge handler that opens the group info screen for the groupId in the page's data.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.ActivityUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 加入群组：打开群资料页申请加入
 */
public class AddTribeHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        long groupId = BridgeParams.parse(data).optLong("groupId");
        // optLong gives 0 for a missing or non-numeric key, so that case is rejected along with
        // zero and negative ids.
        if (groupId <= 0) {
            MessageHandlersUtil.failCallBack("群号不能为空", function);
            return;
        }
        ActivityUtil.toGroupInfoActivity(context, groupId);
        // Success here only means the screen was opened.
        MessageHandlersUtil.succeeCallBack(function);
    }
}
