package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import android.os.Bundle;

import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按 key 取配置的网址(参数 {"key":...})，由主进程的 MessengerService 提供
 */
public class GetUrlWithKeyHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        Bundle data = new Bundle();
        JSONObject param = SimbaPluginHandler.param(array);
        data.putString("key", param.has("key") ? param.optString("key") : array.optString(1));
        SimbaPluginHandler.request(pWebview, array.optString(0), mService, MessengerService.MSG_URL_WITH_KEY, data);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
