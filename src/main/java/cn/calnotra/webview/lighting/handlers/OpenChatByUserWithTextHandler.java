/*
 * Opens a one-to-one chat or an existing group chat for a web page bridge call, and stores the
 * page's text as a draft under the chat contact's string form. The JSON data is parsed into
 * ChatParam. A single id takes the user path. Two or more ids are mapped from simba ids to user
 * ids, with the current user dropped and then appended again in validateDiscussion, which asks
 * GroupData for a group with that member list. Each path reports to the page through the given
 * callback.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.GroupData;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.Arrays;

/**
 * 打开与指定用户的单聊或群聊，并预存待发送的文本
 */

public class OpenChatByUserWithTextHandler implements BridgeHandler {
    /**
     * Keeps the last callback passed to handler; the method itself reports through its parameter.
     */
    CallBackFunction function = null;
    /**
     * Soft reference to the last context passed in, so this handler does not keep it from being
     * garbage collected.
     */
    SoftReference<Context> softReference;

    @Override
    public void handler(final Context context, String data, final CallBackFunction function) {
        try {
            this.function = function;
            softReference = new SoftReference<Context>(context);
            Gson gson = new Gson();
            ChatParam chatParam = gson.fromJson(data, ChatParam.class);
            // A null parse result (Gson returns null for empty input) or a missing or empty id
            // list ends here with a failure.
            if (chatParam == null || chatParam.userIds == null || chatParam.userIds.length == 0) {
                MessageHandlersUtil.failCallBack("参数错误", function);
                return;
            }
            int len = chatParam.userIds.length;
            if (len == 1) {
                // On the single-id path the id is read as a user id (long) and must already be in
                // the local user cache; a cached userid of 0 counts as no record.
                long userId = RegexUtils.getLong(chatParam.userIds[0]);
                UserInfoBean userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(userId);
                if (userInfoBean == null || userInfoBean.userid == 0) {
                    MessageHandlersUtil.failCallBack("本地暂无该用户的资料", function);
                    return;
                }
                // The cached user id is used from here on instead of the parsed one.
                userId = userInfoBean.userid;
                ChatContactBean contactBean = new ChatContactBean();
                contactBean.type = ContactType.USERTYPE;
                contactBean.sessionId = userId;
                // The draft is saved before the chat activity opens, keyed by a contact of
                // USERTYPE with this user as session id.
                SharePrefs.set(context,contactBean.toString(),chatParam.content);
                OpenChatActivityUtil.openChatActivityByUser(userId, context);
                MessageHandlersUtil.succeeCallBack(function);
            } else {
                long[] ids = null;
                if (chatParam.userIds != null && chatParam.userIds.length > 0) {
                    ids = new long[chatParam.userIds.length];
                    int index = 0;
                    for (String temp : chatParam.userIds) {
                        // On the group path each id is parsed as an int simba id, not a user id,
                        // and compared with the current simba id.
                        int simbaId = RegexUtils.getInt(temp);
                        //去除自己
                        if (simbaId != GlobalVarData.getInstance().getCurrentSimbaId()) {
                            ids[index] = UserCacheManager.getInstance().getUserIdBySimbaId(RegexUtils.getInt(temp));
                            index++;
                        }
                    }
                    // All ids were the current user's own, so there is no one else to look for a
                    // group with.
                    if (index == 0) {
                        MessageHandlersUtil.failCallBack(function);
                        return;
                    }
                    // Trims the unused tail, e.g. ids "5","7","9" with current simba id 7 give
                    // index 2 and keep only the user ids for 5 and 9.
                    ids = Arrays.copyOf(ids, index);
                    long groupId = validateDiscussion(ids);
                    if (groupId > 0) {
                        //存储SharePrefs
                        if (!TextUtil.isEmpty(chatParam.content)) {
                            ChatContactBean contactBean = new ChatContactBean();
                            contactBean.sessionId = groupId;
                            SharePrefs.set(context, contactBean.toString(), chatParam.content);
                        }
                        GroupBean groupBean = GroupCacheManager.getInstance().getGroup(groupId);
                        // The group must also be in the group cache with the same gid before its
                        // chat is opened.
                        if (groupBean == null || groupBean.gid != groupId) {
                            MessageHandlersUtil.failCallBack(function);
                            return;
                        }
                        OpenChatActivityUtil.openChatActivityByGroup(groupId, groupBean.groupName, context);
                        MessageHandlersUtil.succeeCallBack(function);
                        return;
                    }
                }
                // Reached when validateDiscussion finds no group for these members.
                MessageHandlersUtil.failCallBack(function);
            }
        } catch (Exception e) {
            MessageHandlersUtil.failCallBack(function);
        }
    }

    /**
     * Copies the selected user ids into an array one longer and puts the current user id
     * (getUserid, not the simba id) last, e.g. [11, 12] with current 10 becomes [11, 12, 10]. Any
     * non-positive id from hasGroupMember is turned into -1.
     */
    private long validateDiscussion(long[] selectids) {
        long groupId;
        long[] userIds = new long[selectids.length + 1];
        int index = 0;
        for (long temp : selectids) {
            userIds[index++] = temp;
        }
        long mUid = GlobalVarData.getInstance().getUserid();
        userIds[index] = mUid;
        groupId = GroupData.getInstance().hasGroupMember(userIds);
        if (groupId <= 0)
            groupId = -1L;
        return groupId;
    }

    //发起聊天参数
    class ChatParam {
        String title;//标题
        String content;//发出内容
        String[] userIds;
    }
}
