package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import android.content.Intent;

import cn.calnotra.activitys.call.DialActivity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开拨号界面
 */
public class ShowTelePhoneHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
        pWebview.getActivity().startActivity(new Intent(pWebview.getActivity(), DialActivity.class));
        JSUtil.execCallback(pWebview, array.optString(0), "", JSUtil.OK, false);
    }
}
