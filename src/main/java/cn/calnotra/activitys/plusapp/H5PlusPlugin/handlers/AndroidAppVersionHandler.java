/*
 * Returns the app's version name to the calling page in one success callback, without reading any
 * parameters.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.PackUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用的版本名
 */
public class AndroidAppVersionHandler implements SimbaPluginHandler {

    /**
     * Sends no callback.
     */
    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
        // Runs in the page's context; nothing goes through MessengerService.
        JSUtil.execCallback(pWebview, array.optString(0), PackUtils.getVersionName(pWebview.getContext()), JSUtil.OK, false);
    }
}
