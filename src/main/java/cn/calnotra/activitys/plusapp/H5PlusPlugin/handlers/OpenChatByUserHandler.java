package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import android.os.Message;
import android.os.RemoteException;

import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.util.TextUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开与某用户的聊天(参数 {"number":用户号})，由主进程打开
 */
public class OpenChatByUserHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        String number = SimbaPluginHandler.param(array).optString("number");
        if (TextUtil.isEmpty(number) || mService == null) {
            JSUtil.execCallback(pWebview, array.optString(0), "号码不能为空", JSUtil.ERROR, false);
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_OPEN_CHAT);
        msg.getData().putString("userId", number);
        try {
            mService.send(msg);
            JSUtil.execCallback(pWebview, array.optString(0), "", JSUtil.OK, false);
        } catch (RemoteException e) {
            JSUtil.execCallback(pWebview, array.optString(0), "服务未连接", JSUtil.ERROR, false);
        }
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
