package pro.simba.domain.notify.parser.group;

import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.event.SysMsgEvent;
import cn.calnotra.bean.GroupSysMsg;
import cn.calnotra.bean.SysMsgBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.MsgPromptUtil;
import cn.calnotra.util.SimbaMessageGenerator;
import cn.calnotra.util.TimeUtils;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.AotImClient;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.notify.parser.group.entity.ApplyGroup;
import pro.simba.domain.notify.parser.group.entity.ApplyGroupAccept;
import pro.simba.domain.notify.parser.group.entity.ApplyGroupRefuse;
import pro.simba.domain.notify.parser.group.entity.CancelManagerGroup;
import pro.simba.domain.notify.parser.group.entity.DissolveGroup;
import pro.simba.domain.notify.parser.group.entity.ForbidtalkGroup;
import pro.simba.domain.notify.parser.group.entity.GroupMsg;
import pro.simba.domain.notify.parser.group.entity.GroupNameChange;
import pro.simba.domain.notify.parser.group.entity.InviteGroup;
import pro.simba.domain.notify.parser.group.entity.InviteGroupAccept;
import pro.simba.domain.notify.parser.group.entity.InviteGroupRefuse;
import pro.simba.domain.notify.parser.group.entity.JoinGroup;
import pro.simba.domain.notify.parser.group.entity.QuitGroup;
import pro.simba.domain.notify.parser.group.entity.RemoveGroup;
import pro.simba.domain.notify.parser.group.entity.SetManagerGroup;
import pro.simba.domain.notify.parser.group.operater.ApplyGroupAcceptSyncOperator;
import pro.simba.domain.notify.parser.group.operater.ApplyGroupRefuseSyncOperator;
import pro.simba.domain.notify.parser.group.operater.GroupCreateOperator;
import pro.simba.domain.notify.parser.group.operater.GroupDissolveOperator;
import pro.simba.domain.notify.parser.group.operater.GroupInfoModifyOperator;
import pro.simba.domain.notify.parser.group.operater.GroupMemberAddOperator;
import pro.simba.domain.notify.parser.group.operater.GroupMemberAliasModifyOperator;
import pro.simba.domain.notify.parser.group.operater.GroupMemberIdentityChangeOperator;
import pro.simba.domain.notify.parser.group.operater.GroupMemberRemoveOperator;
import pro.simba.domain.notify.parser.group.operater.GroupSetupModifyOperator;
import pro.simba.domain.notify.parser.group.operater.GroupTypeChangeOperator;
import pro.simba.domain.notify.parser.group.operater.InviteGroupAcceptSyncOperator;
import pro.simba.domain.notify.parser.group.operater.InviteGroupRefuseSyncOperator;

/**
 * Routes one stored group notification by message type. Type 0 runs a group sync operator, type 1
 * may become a visible system message, and other types are ignored.
 */
public class GroupMsgParser {
    /**
     * Shared by checkNoticeMsg. getGroupMsgDetail builds its own instance instead.
     */
    static Gson gson = new Gson();

    public static void parseGroupMsg(VerifyInfoTable table, boolean isSync) {
        SysMsgBean sm = null;
        switch (table.getMsgType()) {
            case 0:
                checkSyncMsg(table, isSync);
                break;
            case 1:
                if (checkNoticeMsg(table, isSync)) {
                    // For unknown event codes this detail is null, since getGroupMsgDetail has no
                    // case for them but checkNoticeMsg still returns true.
                    sm = new SysMsgBean(getGroupMsgDetail(table.getData(), table.getEventCode()), table.getData(), table.getContent(), table.getEventCode(), table.getSendTime());
                }
                break;
        }
        if (sm != null) {
            sm.setSyncMsg(isSync);
            sm.isUpdateContact = !isSync;//离线消息不更新联系人
            sm.setBiztype(table.getBizTypeCode());
            table.setIsShow(isSync);
            // Insert by message id only when absent. deleteOldMsg may already have removed a
            // redelivered copy with this id, in which case it is inserted again here.
            if (DaoFactory.getInstance().getVerifyMsgDao().search(table.getMsgId()) == null) {
                DaoFactory.getInstance().getVerifyMsgDao().insert(table);
            }
            if (!isSync) {//离线消息只存，不做订阅
                MsgQueue.getInstance().attach(sm);
                MsgPromptUtil.prompt(sm);
                EventBus.getDefault().post(new SysMsgEvent());
                AotImCallReceiverHandle.sendBroadcast(257);
            }
        }
    }

    /**
     * 处理group通知，返回是否需要显示
     *
     * @param table
     * @param isSync
     */
    private static boolean checkNoticeMsg(VerifyInfoTable table, boolean isSync) {
        // Returns whether to show a system message. Join, quit, forbid-talk, unforbid-talk and
        // name-change only add a group chat message and return false, so they are never stored as
        // verify rows. Remove-group does both. The four sync codes only run their operator, and
        // unknown codes return true.
        boolean isNotice = false;
        GroupMsg gsm = null;
        switch (table.getEventCode()) {
            case "invite-group-accept-sync":
                new InviteGroupAcceptSyncOperator().execute(table, isSync);
                break;
            case "invite-group-refuse-sync":
                new InviteGroupRefuseSyncOperator().execute(table, isSync);
                break;
            case "apply-group-accept-sync":
                new ApplyGroupAcceptSyncOperator().execute(table, isSync);
                break;
            case "apply-group-refuse-sync":
                new ApplyGroupRefuseSyncOperator().execute(table, isSync);
                break;
            case "invite-group":
            case "apply-group":
                // Invites and applications are not parsed into gsm here, so they never raise the
                // group tip count below.
                deleteOldMsg(table);
                isNotice = true;
                break;
            case "invite-group-accept":
                // Invite-accept is parsed only for the tip count. Unlike apply-accept, it adds no
                // group chat message.
                gsm = gson.fromJson(table.getData(), InviteGroupAccept.class);
                isNotice = true;
                break;
            case "apply-group-accept":
                gsm = gson.fromJson(table.getData(), ApplyGroupAccept.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);//添加系统消息
                isNotice = true;
                break;
            case "join-group":
                gsm = gson.fromJson(table.getData(), JoinGroup.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);//添加系统消息
                break;
            case "quit-group":
                gsm = gson.fromJson(table.getData(), QuitGroup.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);//添加系统消息
                break;
            case "remove-group"://移除群成员
                isNotice = true;
                gsm = gson.fromJson(table.getData(), RemoveGroup.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);//添加系统消息
                break;
            case "forbidtalk-group":
                gsm = gson.fromJson(table.getData(), ForbidtalkGroup.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);
                break;
            case "unforbidtalk-group":
                gsm = gson.fromJson(table.getData(), ForbidtalkGroup.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);
                break;
            case "group-name-change":
                gsm = gson.fromJson(table.getData(), GroupNameChange.class);
                SimbaMessageGenerator.generatorGroupMsg(gsm.getGroupNumber(), table.getMsgId(), table.getContent(), table.getSendTime(), isSync);
                break;
            default:
                isNotice = true;
                break;
        }
        // The tip count is raised for every live, flagged message that filled gsm, including the
        // kinds that return false and are never shown.
        if(table.getCountFlag() == 1 && gsm != null && !isSync){
            MsgQueue.getInstance().groupMsgTipsCount(gsm.getGroupNumber());
        }


        return isNotice;
    }

    /**
     * 需要执行的sync 通知
     *
     * @param table
     * @param isSync
     */
    private static void checkSyncMsg(VerifyInfoTable table, boolean isSync) {
        // Outside the age bound nothing runs and no refresh is posted. Event codes not listed
        // below are skipped, yet they still trigger the list refresh.
        if (AotImClient.getInstance().getNowTimeSeconds() - table.getSendTime() <= 604800000) {//超过一个礼拜的消息就不处理
            switch (table.getEventCode()) {
                case "group_info_modify":
                    new GroupInfoModifyOperator().execute(table, isSync);
                    break;
                case "group_setup_modify":
                    new GroupSetupModifyOperator().execute(table, isSync);
                    break;
                case "group_member_identity_change":
                    new GroupMemberIdentityChangeOperator().execute(table, isSync);
                    break;
                case "group_type_change":
                    new GroupTypeChangeOperator().execute(table, isSync);
                    break;
                case "group_create":
                    new GroupCreateOperator().execute(table, isSync);
                    break;
                case "group_dissolve"://解散群
                    new GroupDissolveOperator().execute(table, isSync);
                    break;
                case "group_member_add"://增加群成员
                    new GroupMemberAddOperator().execute(table, isSync);
                    break;
                case "group_member_remove"://移除群成员
                    new GroupMemberRemoveOperator().execute(table, isSync);
                    break;
                case "group_member_alias_modify"://修改群名片
                    new GroupMemberAliasModifyOperator().execute(table, isSync);
                    break;
            }
            // Posted after every in-window sync message, whether or not an operator matched.
            EventBus.getDefault().post(new RefreshGroupListEvent());
        }
    }

    //删除重复的系统消息
    private static void deleteOldMsg(VerifyInfoTable table) {
        // Limited to stored rows with the same business type.
        List<VerifyInfoTable> list = DaoFactory.getInstance().getVerifyMsgDao().searchByType(table.getBizTypeCode());
        for (VerifyInfoTable data : list) {
            if (data.getEventCode().equals(table.getEventCode()) && data.getResult() == 0) {
                GroupMsg newGroup = getGroupMsgDetail(table.getData(), table.getEventCode());
                GroupMsg oldGroup = getGroupMsgDetail(data.getData(), data.getEventCode());
                // Pending rows with the same event code count as duplicates when the group number
                // matches, whoever sent them. Several pending invites to one group therefore
                // collapse to the newest.
                if (newGroup.getGroupNumber() == oldGroup.getGroupNumber()) {
                    DaoFactory.getInstance().getVerifyMsgDao().delete(data.getMsgId());
                }
            }
        }
    }

    /**
     * 解析带邀请码的groupSysMsg，解析失败返回null
     *
     * @param json
     * @param sendTime
     * @return
     */
    public static GroupSysMsg parseHaveCode(String json, long sendTime) {
        // Any failure, including null or malformed JSON, returns null. Missing keys take
        // org.json's optString and optLong defaults. Type and result always start at 0, and the
        // time is formatted from sendTime.
        GroupSysMsg msg = null;
        JSONObject bean = null;
        try {
            bean = new JSONObject(json);
            msg = new GroupSysMsg();
            msg.groupName = bean.optString("groupName");
            msg.groupid = bean.optLong("groupNumber");
            msg.adminUserid = bean.optLong("userNumber");
            msg.adminName = bean.optString("nickName");
            msg.setInvitationCode(bean.optString("invitationCode"));
            msg.time = TimeUtils.getTime(sendTime + "");
            msg.type = 0;
            msg.result = 0;
            msg.content = bean.optString("data");
        } catch (Exception e) {
            return null;
        }
        return msg;
    }

    /**
     * Returns 0 when the JSON cannot be parsed or has no groupNumber, so callers cannot tell a
     * failure from an explicit 0.
     */
    public static long parseGroupId(String json) {
        JSONObject bean = null;
        long groupNumber = 0;
        try {
            bean = new JSONObject(json);
            groupNumber = bean.optLong("groupNumber");
        } catch (Exception e) {
            e.printStackTrace();
            return groupNumber;
        }
        return groupNumber;
    }

    /**
     * Returns null for codes not listed, including forbid-talk, unforbid-talk and
     * group-name-change. Gson returns null for null data and throws on malformed JSON.
     */
    public static GroupMsg getGroupMsgDetail(String data, String eventCode) {
        Gson gson = new Gson();
        GroupMsg gsm = null;
        switch (eventCode) {
            case "invite-group":
                gsm = gson.fromJson(data, InviteGroup.class);
                break;
            case "apply-group":
                gsm = gson.fromJson(data, ApplyGroup.class);
                break;
            case "apply-group-accept":
                gsm = gson.fromJson(data, ApplyGroupAccept.class);
                break;
            case "apply-group-refuse":
                gsm = gson.fromJson(data, ApplyGroupRefuse.class);
                break;
            case "invite-group-accept":
                gsm = gson.fromJson(data, InviteGroupAccept.class);
                break;
            case "invite-group-refuse":
                gsm = gson.fromJson(data, InviteGroupRefuse.class);
                break;
            case "join-group":
                gsm = gson.fromJson(data, JoinGroup.class);
                break;
            case "quit-group":
                gsm = gson.fromJson(data, QuitGroup.class);
                break;
            case "remove-group":
                gsm = gson.fromJson(data, RemoveGroup.class);
                break;
            case "dissolve-group":
                gsm = gson.fromJson(data, DissolveGroup.class);
                break;
            case "set-manager-group":
                gsm = gson.fromJson(data, SetManagerGroup.class);
                break;
            case "cancel-manager-group":
                gsm = gson.fromJson(data, CancelManagerGroup.class);
                break;
        }
        return gsm;
    }
}
