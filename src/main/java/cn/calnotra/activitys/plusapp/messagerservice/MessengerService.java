package cn.calnotra.activitys.plusapp.messagerservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.calnotra.activitys.event.CancelShowPermissionDialogEvent;
import cn.calnotra.activitys.event.ShowPermissionDialogEvent;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.GroupData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.SimbaJavaScription;

import com.quareto.sociax.event.SendTSQUnreadMessageToMainEvent;
import com.quareto.sociax.t4.model.ModelNotification;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import pro.simba.domain.interactor.enter.DownloadAllEnterFile;

/**
 * 主进程的消息服务：H5+ 应用、同事圈(SNS)和通话界面等其他进程绑定它，
 * 用 Message 取令牌与用户信息、打开聊天或资料页、报告悬浮窗权限等。
 * 需要回复的请求把结果放进 Bundle 发给 msg.replyTo：code 200 成功，result 为结果，msg 为原因
 */
public class MessengerService extends Service {

    /** 令牌与当前组织：回复 token、enterId、hostUrl */
    public static final int MSG_TOKEN = 0x110;
    /** 打开与 userId(String) 的聊天 */
    public static final int MSG_OPEN_CHAT = 277;
    /** 打开 userId(long) 的资料页 */
    public static final int MSG_SHOW_USERINFO = 280;
    /** 通话已回到前台，不再提示悬浮窗权限 */
    public static final int MSG_CANCEL_PERMISSION_DIALOG = 289;
    /** 当前用户的头像与签名：回复 headerUrl、sign */
    public static final int MSG_GET_SELF_INFO = 290;
    /** 同事圈未读消息：isSNSUI、unreadmessage */
    public static final int MSG_TSQ_UNREAD = 291;
    /** 通话转入后台而没有悬浮窗权限时，提示用户授权 */
    public static final int MSG_SHOW_PERMISSION_DIALOG = 512;

    public static final int MSG_USER_INFO = 0x130;
    /** 按 key 取配置的网址 */
    public static final int MSG_URL_WITH_KEY = 0x131;
    /** 与 phone 视频通话(name 可选) */
    public static final int MSG_CALL_VIDEO = 0x132;
    public static final int MSG_DOWNLOAD_ENT_INFO = 0x133;
    public static final int MSG_MY_TRIBE_LIST = 0x134;
    /** groupId 群的成员 */
    public static final int MSG_TRIBE_MEMBER_LIST = 0x135;
    public static final int MSG_NETWORK_STATE = 0x136;

    public static final String CODE = "code";
    public static final String RESULT = "result";
    public static final String MSG = "msg";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handle(MessengerService.this, msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    static void handle(Context context, Message msg) {
        Bundle data = msg.getData();
        Bundle reply = new Bundle();
        switch (msg.what) {
            case MSG_TOKEN: {
                CompanyBean company = GlobalVarData.getInstance().getCurrentCompany();
                reply.putString("token", AotImCom.getInstance().getToken());
                reply.putLong("enterId", company == null ? 0 : company.enterId);
                reply.putString("hostUrl", SimbaConfiguration.getUrlByKey("aot_colleague_server_url"));
                if (TextUtil.isEmpty(AotImCom.getInstance().getToken())) {
                    fail(reply, "未登录");
                } else {
                    ok(reply, AotImCom.getInstance().getToken());
                }
                break;
            }
            case MSG_OPEN_CHAT:
                OpenChatActivityUtil.openChatActivityByUser(RegexUtils.getLong(data.getString("userId")), context);
                return;
            case MSG_SHOW_USERINFO:
                ActivityUtil.toUserInfoActivityNewTask(context, data.getLong("userId"));
                return;
            case MSG_CANCEL_PERMISSION_DIALOG:
                EventBus.getDefault().removeStickyEvent(ShowPermissionDialogEvent.class);
                EventBus.getDefault().post(new CancelShowPermissionDialogEvent());
                return;
            case MSG_SHOW_PERMISSION_DIALOG:
                EventBus.getDefault().postSticky(new ShowPermissionDialogEvent());
                return;
            case MSG_GET_SELF_INFO: {
                UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
                reply.putString("headerUrl", user == null ? null : user.faceUrl);
                reply.putString("sign", user == null ? null : user.sign);
                break;
            }
            case MSG_TSQ_UNREAD:
                EventBus.getDefault().post(new SendTSQUnreadMessageToMainEvent(
                        (ModelNotification) data.getSerializable("unreadmessage")));
                return;
            case MSG_USER_INFO: {
                String userInfo = SimbaJavaScription.getCurrentUserInfo();
                if (userInfo == null) {
                    fail(reply, "未登录");
                } else {
                    ok(reply, userInfo);
                }
                break;
            }
            case MSG_URL_WITH_KEY: {
                String key = data.getString("key");
                String url = SimbaConfiguration.getUrlByKey(key);
                if (TextUtil.isEmpty(url)) {
                    fail(reply, "获取不到" + key + "对应的网址");
                } else {
                    ok(reply, url);
                }
                break;
            }
            case MSG_CALL_VIDEO: {
                String phone = data.getString("phone");
                if (TextUtil.isEmpty(phone)) {
                    fail(reply, "号码不能为空");
                } else {
                    SimbaVoipUtils.startVideoCall(data.getString("name"), phone, context);
                    ok(reply, "");
                }
                break;
            }
            case MSG_DOWNLOAD_ENT_INFO:
                if (DownloadAllEnterFile.getInstance().pullDownRefreshDownload()) {
                    ok(reply, "");
                } else {
                    fail(reply, "正在下载企业通讯录，请稍后");
                }
                break;
            case MSG_MY_TRIBE_LIST:
                ok(reply, myTribeList().toString());
                break;
            case MSG_TRIBE_MEMBER_LIST: {
                JSONArray members = tribeMembers(data.getLong("groupId"));
                if (members == null) {
                    fail(reply, "您查询的数据不存在");
                } else {
                    ok(reply, members.toString());
                }
                break;
            }
            case MSG_NETWORK_STATE:
                ok(reply, networkType(context));
                break;
            default:
                return;
        }
        if (msg.replyTo != null) {
            Message answer = Message.obtain(null, msg.what);
            answer.setData(reply);
            try {
                msg.replyTo.send(answer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static void ok(Bundle reply, String result) {
        reply.putInt(CODE, 200);
        reply.putString(RESULT, result);
    }

    private static void fail(Bundle reply, String msg) {
        reply.putInt(CODE, 202);
        reply.putString(MSG, msg);
    }

    private static JSONArray myTribeList() {
        JSONArray array = new JSONArray();
        List<GroupBean> groups = GroupData.getInstance().getGroups();
        if (groups == null) {
            return array;
        }
        for (GroupBean group : groups) {
            if (group == null || group.gid <= 0) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("groupId", group.gid);
                item.put("groupName", group.groupName);
                item.put("picUrl", group.picUrl);
                item.put("type", group.type);
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    private static JSONArray tribeMembers(long groupId) {
        GroupBean group = GroupCacheManager.getInstance().getGroup(groupId);
        if (group == null || group.gid != groupId) {
            return null;
        }
        JSONArray array = new JSONArray();
        List<GroupRelationBean> memberList = group.getGroupMemberList();
        if (memberList != null) {
            for (GroupRelationBean member : memberList) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("userId", member.userid);
                    item.put("name", TextUtil.isEmpty(member.memberAlias) ? member.username : member.memberAlias);
                    item.put("avatar", member.avatar);
                    array.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    private static String networkType(Context context) {
        switch (NetWorkUtils.netWorkAvailable(context)) {
            case NetWorkUtils.NETWORK_TYPE_WIFI:
                return "wifi";
            case NetWorkUtils.NETWOKR_TYPE_MOBILE:
                return "mobile";
            case NetWorkUtils.NETWORK_TYPE_ETHERNET:
                return "ethernet";
            default:
                return "none";
        }
    }
}
