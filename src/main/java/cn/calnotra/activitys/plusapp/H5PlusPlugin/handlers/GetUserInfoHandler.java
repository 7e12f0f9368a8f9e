package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;

/**
 * 当前用户信息(JSON)，由主进程的 MessengerService 提供
 */
public class GetUserInfoHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        SimbaPluginHandler.request(pWebview, array.optString(0), mService, MessengerService.MSG_USER_INFO, null);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
    }
}
