/*
 * Opens the member picker for a result and, when the picker returns, turns the chosen user ids
 * into an array of id, name and avatar objects for the page. handler stores the callback in a
 * field and callback reads it, so handler must run first on the same instance. A second handler
 * call before the result arrives replaces the stored callback.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选人：打开选人页面，返回选中成员的id和名称
 */
public class ChooseUsersHandler implements CallBackBridgeHandler {

    /**
     * Set only by handler, so it is null until then, and it is overwritten on each call.
     */
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        this.function = function;
        JSONObject param = BridgeParams.parse(data);
        Intent intent = new Intent(context, SelectUserActivity.class);
        intent.putExtra("contact_type", 4);
        // A missing max defaults to 0 and is passed through as is.
        intent.putExtra("max", param.optInt("max", 0));
        ((Activity) context).startActivityForResult(intent, BaseBrowserActivity.NEW_OPEN_SELECT_SIMBA_CONTACT);
    }

    @Override
    public void callback(Activity context, Intent data, int resultCode) {
        // Cancelling, or a missing result intent, is reported with code -2 rather than as an empty
        // list.
        if (resultCode != Activity.RESULT_OK || data == null) {
            MessageHandlersUtil.failCallBack(-2, "取消选择", function);
            return;
        }
        long[] userids = data.getLongArrayExtra("userids");
        JSONArray array = new JSONArray();
        if (userids != null) {
            for (long userid : userids) {
                UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(userid);
                // Ids not found in the user cache, or cached with userid 0, are dropped, so the
                // array can be shorter than the selection.
                if (user == null || user.userid == 0) {
                    continue;
                }
                JSONObject item = new JSONObject();
                try {
                    // The id is sent as a string, so 1024 becomes "1024".
                    item.put("id", String.valueOf(user.userid));
                    item.put("name", user.getNickName());
                    item.put("avatar", user.faceUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        BridgeParams.callBackJson(array, function);
    }
}
