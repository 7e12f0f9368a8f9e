package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户令牌，由主进程的 MessengerService 提供
 */
public class GetTokenHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        SimbaPluginHandler.request(pWebview, array.optString(0), mService, MessengerService.MSG_TOKEN, null);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
