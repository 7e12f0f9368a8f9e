/*
 * Dispatches on the command argument: open starts a teleconference through the shared helper,
 * history opens the meeting history screen, and anything else fails.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 会议控制：open打开电话会议，history打开会议记录
 */
public class CommandMeetingHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        String command = BridgeParams.parse(data).optString("command");
        if ("open".equals(command)) {
            BridgeParams.javaScription(context).openTeleconference();
        } else if ("history".equals(command)) {
            TmActivityUtil.toTmHistoryActivity(context);
        } else {
            // A missing command reads as "" and also lands here, so the message ends with an empty
            // command name. Success is sent only for the two known commands.
            MessageHandlersUtil.failCallBack("不支持的会议指令:" + command, function);
            return;
        }
        MessageHandlersUtil.succeeCallBack(function);
    }
}
