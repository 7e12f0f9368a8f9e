/*
 * Opens the member picker with the ids from userIds preselected and replies with success at once,
 * without waiting for any selection.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;
import android.content.Intent;

import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与多个成员发起讨论组：打开选人页面，预选userIds中的成员
 */
public class CreateDiscussionHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        JSONArray ids = param.optJSONArray("userIds");
        Intent intent = new Intent(context, SelectUserActivity.class);
        // Without a userIds array no userids extra is added, and the picker starts with nothing
        // preselected.
        if (ids != null) {
            long[] userIds = new long[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                // Each entry is read as a string and converted by RegexUtils.getLong, so numeric
                // and string ids in the array go through the same conversion.
                userIds[i] = RegexUtils.getLong(ids.optString(i));
            }
            intent.putExtra("userids", userIds);
        }
        context.startActivity(intent);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
