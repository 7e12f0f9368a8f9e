/*
 * Opens the group info page for a group number from the page and reports success at once.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.ActivityUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加入群组：打开群资料页(参数 {"groupId":群号})
 */
public class AddTribeHandler implements SimbaPluginHandler {

    /**
     * Does nothing; no callback is sent.
     */
    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
        long groupId = SimbaPluginHandler.param(array).optLong("groupId");
        // optLong gives 0 for a missing or non-numeric value, so those values are rejected, as are
        // negative numbers.
        if (groupId <= 0) {
            JSUtil.execCallback(pWebview, array.optString(0), "群号不能为空", JSUtil.ERROR, false);
            return;
        }
        ActivityUtil.toGroupInfoActivity(pWebview.getActivity(), groupId);
        // Success only means the page was opened.
        JSUtil.execCallback(pWebview, array.optString(0), "", JSUtil.OK, false);
    }
}
