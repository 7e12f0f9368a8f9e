/*
 * Lets a page pick users. It registers a one-time activity-result listener and starts
 * SelectUserActivity for a result; when that result comes back, onChooseResult turns the returned
 * user ids into a JSON array for the page's callback. Ids missing from the user cache are left
 * out.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Messenger;

import cn.calnotra.activitys.plusapp.H5PlusPlugin.SimbaPluginHandler;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.selectmember.SelectUserActivity;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人：打开选人界面(参数 {"max":人数上限})，把选中成员的 id、名字、头像作为 JSON 数组返回
 */
public class ChooseUsersHandler implements SimbaPluginHandler {

    /**
     * Request code that ties the result back to this handler's listener.
     */
    private static final int REQUEST_CHOOSE_USERS = 0x5101;

    @Override
    public void callback(final IWebview pWebview, JSONArray array, Messenger mService) {
        final String callbackId = array.optString(0);
        final IApp app = pWebview.obtainApp();
        // Registered before the activity starts, so its result cannot arrive unheard.
        app.registerSysEventListener(new ISysEventListener() {
            @Override
            public boolean onExecute(SysEventType type, Object args) {
                Object[] result = (Object[]) args;
                // args holds the request code, result code and Intent; returning false marks other
                // results as not handled here.
                if ((Integer) result[0] != REQUEST_CHOOSE_USERS) {
                    return false;
                }
                // Removed after its own result, so each call gives at most one callback.
                app.unregisterSysEventListener(this, SysEventType.onActivityResult);
                onChooseResult(pWebview, callbackId, (Integer) result[1], (Intent) result[2]);
                return true;
            }
        }, ISysEventListener.SysEventType.onActivityResult);

        Intent intent = new Intent(pWebview.getActivity(), SelectUserActivity.class);
        intent.putExtra("contact_type", 4);
        // max defaults to 0 when absent.
        intent.putExtra("max", SimbaPluginHandler.param(array).optInt("max", 0));
        pWebview.getActivity().startActivityForResult(intent, REQUEST_CHOOSE_USERS);
    }

    private static void onChooseResult(IWebview pWebview, String callbackId, int resultCode, Intent data) {
        // A cancelled or empty result becomes an error callback.
        if (resultCode != Activity.RESULT_OK || data == null) {
            JSUtil.execCallback(pWebview, callbackId, "取消选择", JSUtil.ERROR, false);
            return;
        }
        JSONArray users = new JSONArray();
        long[] userids = data.getLongArrayExtra("userids");
        if (userids != null) {
            for (long userid : userids) {
                UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(userid);
                // Unknown ids and cache entries with userid 0 are skipped.
                if (user == null || user.userid == 0) {
                    continue;
                }
                try {
                    JSONObject item = new JSONObject();
                    // The id goes out as a string; for example, 12345 becomes "12345".
                    item.put("id", String.valueOf(user.userid));
                    item.put("name", user.getNickName());
                    item.put("avatar", user.faceUrl);
                    users.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no usable ids, the page gets "[]" as a success.
        JSUtil.execCallback(pWebview, callbackId, users.toString(), JSUtil.OK, false);
    }

    @Override
    public void callback(IWebview pWebview, JSONArray array) {
    }
}
