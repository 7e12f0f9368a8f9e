/*
 * Starts a video call through the main process and passes the service's answer back to the page.
 */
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
 * 与某号码视频通话(参数 {"simba":号码})，由主进程发起
 */
public class CallVideoHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        JSONObject param = SimbaPluginHandler.param(array);
        Bundle data = new Bundle();
        data.putString("phone", param.optString("simba"));
        // Without a name, the number is used as the name too.
        data.putString("name", param.optString("name", param.optString("simba")));
        // Errors such as a missing service are reported by request, not here.
        SimbaPluginHandler.request(pWebview, array.optString(0), mService, MessengerService.MSG_CALL_VIDEO, data);
    }

    /**
     * Sends no callback.
     */
    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
