/*
 * Opens the add-friend screen for the number the page supplies and reports success at once.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加好友：按号码搜索用户(参数 {"simbaCode":号码})
 */
public class AddFridendHandler implements SimbaPluginHandler {

    /**
     * Does nothing and sends no callback.
     */
    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
        String simbaCode = SimbaPluginHandler.param(array).optString("simbaCode");
        // optString gives an empty string for a missing key, so an absent number is rejected here
        // too.
        if (TextUtil.isEmpty(simbaCode)) {
            JSUtil.execCallback(pWebview, array.optString(0), "号码不能为空", JSUtil.ERROR, false);
            return;
        }
        ActivityUtil.toAddFriendActivity(pWebview.getActivity(), simbaCode);
        // Success is reported as soon as the screen is started, not after a friend is added.
        JSUtil.execCallback(pWebview, array.optString(0), "", JSUtil.OK, false);
    }
}
