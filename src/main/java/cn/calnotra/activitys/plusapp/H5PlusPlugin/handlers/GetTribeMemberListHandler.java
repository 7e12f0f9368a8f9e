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
 * 群成员列表(参数 {"groupId":...})，由主进程的 MessengerService 提供
 */
public class GetTribeMemberListHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        Bundle data = new Bundle();
        JSONObject param = SimbaPluginHandler.param(array);
        data.putLong("groupId", param.has("groupId") ? param.optLong("groupId") : array.optLong(1));
        SimbaPluginHandler.request(pWebview, array.optString(0), mService, MessengerService.MSG_TRIBE_MEMBER_LIST, data);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
