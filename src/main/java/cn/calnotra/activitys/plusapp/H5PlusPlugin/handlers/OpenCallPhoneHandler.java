package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用系统拨号拨打号码(参数 {"number":号码})
 */
public class OpenCallPhoneHandler implements SimbaPluginHandler {

    @Override
    public void callback(IWebview pWebview, JSONArray array, Messenger mService) {

    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
        String number = SimbaPluginHandler.param(array).optString("number");
        if (TextUtil.isEmpty(number)) {
            JSUtil.execCallback(pWebview, array.optString(0), "呼叫号码不能为空", JSUtil.ERROR, false);
            return;
        }
        SimbaVoipUtils.startSystemCall(number, pWebview.getActivity());
        JSUtil.execCallback(pWebview, array.optString(0), "", JSUtil.OK, false);
    }
}
