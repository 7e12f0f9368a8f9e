/*
 * Looks up the group in GroupCacheManager and returns its members as userId, name and avatar
 * objects.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群成员列表
 */
public class GetTribeMemberListHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        // A missing groupId reads as 0.
        long groupId = BridgeParams.parse(data).optLong("groupId");
        GroupBean group = GroupCacheManager.getInstance().getGroup(groupId);
        // A null result and a group whose gid differs from the requested id both fail with code
        // 202, so a lookup that returns another group is not passed off as the requested one.
        if (group == null || group.gid != groupId) {
            MessageHandlersUtil.failCallBack(202, "您查询的数据不存在", function);
            return;
        }
        JSONArray array = new JSONArray();
        // A group with a null member list yields an empty array.
        if (group.groupMemberList != null) {
            for (GroupRelationBean member : group.groupMemberList) {
                JSONObject item = new JSONObject();
                try {
                    item.put("userId", member.userid);
                    // The member alias is preferred. When it is null or empty the username is
                    // used, so alias "" with username "Li" gives "Li".
                    item.put("name", TextUtil.isEmpty(member.memberAlias) ? member.username : member.memberAlias);
                    item.put("avatar", member.avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        BridgeParams.callBackJson(array, function);
    }
}
