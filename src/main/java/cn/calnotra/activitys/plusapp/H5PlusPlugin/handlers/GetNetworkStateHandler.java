package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.NetWorkUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络类型：wifi、mobile、ethernet 或 none
 */
public class GetNetworkStateHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {
        String type;
        switch (NetWorkUtils.netWorkAvailable(pWebview.getContext())) {
            case NetWorkUtils.NETWORK_TYPE_WIFI:
                type = "wifi";
                break;
            case NetWorkUtils.NETWOKR_TYPE_MOBILE:
                type = "mobile";
                break;
            case NetWorkUtils.NETWORK_TYPE_ETHERNET:
                type = "ethernet";
                break;
            default:
                type = "none";
                break;
        }
        JSUtil.execCallback(pWebview, array.optString(0), type, JSUtil.OK, false);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {

    }
}
