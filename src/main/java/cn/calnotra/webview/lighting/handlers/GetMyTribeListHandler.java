/*
 * Lists the groups from GroupData as objects with groupId, groupName, picUrl and type, wrapped in
 * the code 200 envelope.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.data.GroupData;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的群组列表
 */
public class GetMyTribeListHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONArray array = new JSONArray();
        List<GroupBean> groups = GroupData.getInstance().getGroups();
        // A null group list produces an empty array rather than a failure.
        if (groups != null) {
            for (GroupBean group : groups) {
                // Null entries and groups whose gid is zero or negative are skipped, so the array
                // can be shorter than the list.
                if (group == null || group.gid <= 0) {
                    continue;
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("groupId", group.gid);
                    item.put("groupName", group.groupName);
                    item.put("picUrl", group.picUrl);
                    item.put("type", group.type);
                } catch (Exception e) {
                    // If a put fails, the partly filled item is still added to the array.
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        BridgeParams.callBackJson(array, function);
    }
}
