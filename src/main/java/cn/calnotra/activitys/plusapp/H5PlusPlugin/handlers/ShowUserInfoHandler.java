package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import android.os.Message;
import android.os.RemoteException;

import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.util.RegexUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开某用户的资料页(参数 {"simbaid":用户号})，由主进程打开
 */
public class ShowUserInfoHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        long userId = RegexUtils.getLong(SimbaPluginHandler.param(array).optString("simbaid"));
        if (userId <= 0 || mService == null) {
            JSUtil.execCallback(pWebview, array.optString(0), "用户不存在", JSUtil.ERROR, false);
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_SHOW_USERINFO);
        msg.getData().putLong("userId", userId);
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
