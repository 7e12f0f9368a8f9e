/*
 * Keeps groups in memory, keyed by numbers counted up from 200001. Each group holds its info, an
 * ordered member map, per-member reminder flags and a version that changed() raises. Dissolving
 * only marks a group's state, and group() then returns null, so later calls treat the group as
 * missing. Invitations and applications wait as Pending records under codes from a second counter.
 * Accepting or refusing removes the record and sends the other side a notice through server.chats.
 * Most member and settings operations first go through check() or owner(), which require login and
 * membership.
 */
package pro.simba.imsdk.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.AddGroupResult;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetGroupInfoResult;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.handler.result.InviteGroupsResult;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.handler.result.UserGroupsResult;
import pro.simba.imsdk.types.GroupAllForbitTalk;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.imsdk.types.GroupMember;
import pro.simba.imsdk.types.GroupMemberIdentity;
import pro.simba.imsdk.types.GroupOpenInvitation;
import pro.simba.imsdk.types.GroupPublicInfo;
import pro.simba.imsdk.types.GroupShowRecord;
import pro.simba.imsdk.types.GroupState;
import pro.simba.imsdk.types.GroupType;
import pro.simba.imsdk.types.GroupmMemberInvitationFlag;
import pro.simba.imsdk.types.Reminder;
import pro.simba.imsdk.types.ReminderStrategy;

/**
 * Part of the IM server stand-in: groups with owner, managers and members, invitations (which
 * the invitee accepts or refuses, the inviter hearing the answer) and applications (which a
 * manager accepts or refuses, the applicant hearing the result, or which pass at once when the
 * group asks for no verification), group settings and per-member reminders.
 */
public class Groups {
    private static final int FIRST_GROUP_NUMBER = 200001;
    private static final int DEFAULT_GROUP_SIZE = 500;

    public static class Group {
        GroupInfo info = new GroupInfo();
        Map<Integer, GroupMember> members = ImServer.ordered();
        Map<Integer, Boolean> noReminder = ImServer.map();
        long version;
    }

    /**
     * 待处理的邀请或申请：code 即验证消息的 Id
     */
    public static class Pending {
        int code;
        int groupNumber;
        int userNumber;
        int operator;
        boolean invitation;
    }

    private final ImServer server;
    private final Map<Integer, Group> groups = ImServer.ordered();
    private final Map<Integer, Pending> pendings = ImServer.map();
    private int nextNumber = FIRST_GROUP_NUMBER;
    private int nextCode = 1;

    Groups(ImServer server) {
        this.server = server;
    }

    public Group group(long groupNumber) {
        Group g = groups.get((int) groupNumber);
        return g == null || g.info.getGroupState() == GroupState.GROUP_STATE_DISSOLVED ? null : g;
    }

    private GroupMember member(int userNumber, GroupMemberIdentity identity) {
        GroupMember m = new GroupMember();
        m.setUserMember(userNumber);
        m.setNickName(server.accounts.nameOf(userNumber));
        Accounts.Account a = server.accounts.get(userNumber);
        if (a != null && a.info.getAvatar() != null) {
            m.setAvatar(a.info.getAvatar());
        }
        m.setMemberIdentity(identity);
        return m;
    }

    private void join(Group g, int userNumber) {
        if (!g.members.containsKey(userNumber)) {
            g.members.put(userNumber, member(userNumber, GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL));
            changed(g);
        }
    }

    private void changed(Group g) {
        g.version++;
        g.info.setNumbers(g.members.size());
    }

    private GroupMemberIdentity identity(Group g, int userNumber) {
        GroupMember m = g.members.get(userNumber);
        return m == null ? GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NULL : m.getMemberIdentity();
    }

    private boolean isManager(Group g, int userNumber) {
        GroupMemberIdentity id = identity(g, userNumber);
        return id == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER || id == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN;
    }

    /**
     * 从 viewer 一方看的群信息（消息提醒是每个成员自己的设置）
     */
    private GroupInfo view(Group g, int viewer) {
        g.info.setReminder(Boolean.TRUE.equals(g.noReminder.get(viewer)) ? Reminder.REMINDER_NO : Reminder.REMINDER_YES);
        return g.info;
    }

    private GroupPublicInfo publicInfo(Group g) {
        GroupPublicInfo p = new GroupPublicInfo();
        p.setGroupNumber((int) g.info.getGroupNumber());
        p.setName(g.info.getName());
        p.setAvatar(g.info.getAvatar());
        p.setSynopsis(g.info.getSynopsis());
        p.setBulletin(g.info.getBulletin());
        p.setUserNumber((int) g.info.getUserNumber());
        p.setNickName(server.accounts.nameOf((int) g.info.getUserNumber()));
        p.setEnterId(g.info.getEnterId());
        p.setNumbers((short) g.members.size());
        p.setGroupType(g.info.getGroupType());
        p.setIdentityVerification(g.info.getIdentityVerification());
        return p;
    }

    /**
     * 操作前的检查：已登录、群存在，need 为 true 时还须是群主或管理员
     */
    private BaseResult check(ImServer.Client client, long groupNumber, boolean manager) {
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        Group g = group(groupNumber);
        if (g == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "群不存在");
        }
        if (!g.members.containsKey(client.userNumber)) {
            return ImServer.fail(ImServer.FORBIDDEN, "你不在该群中");
        }
        if (manager && !isManager(g, client.userNumber)) {
            return ImServer.fail(ImServer.FORBIDDEN, "只有群主或管理员可以操作");
        }
        return null;
    }

    private static <T extends BaseResult> T copy(BaseResult error, T result) {
        return ImServer.fail(result, error.getResultCode(), error.getResultMessage());
    }

    public AddGroupResult addGroup(ImServer.Client client, String name, short internal, int enterId, boolean openInvitation,
                            String avatar, List<?> userNumbers) {
        if (client.userNumber == 0) {
            return ImServer.fail(new AddGroupResult(), ImServer.NOT_LOGIN, "未登录");
        }
        if (name == null || name.trim().isEmpty()) {
            return ImServer.fail(new AddGroupResult(), ImServer.PARAM_ERROR, "群名称不能为空");
        }
        Group g = new Group();
        GroupInfo info = g.info;
        info.setGroupNumber(nextNumber++);
        info.setName(name.trim());
        info.setAvatar(avatar == null ? "" : avatar);
        info.setSynopsis("");
        info.setBulletin("");
        info.setUserNumber(client.userNumber);
        info.setEnterId(enterId);
        info.setDeptId("");
        info.setGroupSize(DEFAULT_GROUP_SIZE);
        info.setGroupType(internal == 1 ? GroupType.GROUP_TYPE_INNER : GroupType.GROUP_TYPE_NORMAL);
        info.setAttribute(internal == 1 ? GroupAttribute.GROUP_ATTRIBUTE_INNER : GroupAttribute.GROUP_ATTRIBUTE_PUBLIC);
        info.setGroupState(GroupState.GROUP_STATE_NORMAL);
        info.setShowRecord(GroupShowRecord.GROUP_SHOW_RECORD_YES);
        info.setAllForbitTalk(GroupAllForbitTalk.GROUP_ALL_FORBIT_TALK_NO);
        info.setIdentityVerification(GroupIdentityVerification.GROUP_IDENTITY_VERIFICATION_NEED);
        info.setOpenInvitation(openInvitation ? GroupOpenInvitation.GROUP_OPEN_INVITATION_ENABLE : GroupOpenInvitation.GROUP_OPEN_INVITATION_DISABLE);
        info.setMemberInvitationFlag(GroupmMemberInvitationFlag.GROUP_MEMBER_INVITATION_NONE);
        info.setReminderStrategy(ReminderStrategy.REMINDER_STRATEGY_ALL);
        info.setExtend("");
        g.members.put(client.userNumber, member(client.userNumber, GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER));
        if (userNumbers != null) {
            for (Object n : userNumbers) {
                int user = ImServer.toInt(n);
                if (server.accounts.get(user) != null) {
                    join(g, user);
                }
            }
        }
        changed(g);
        groups.put((int) info.getGroupNumber(), g);
        for (int user : g.members.keySet()) {
            if (user != client.userNumber) {
                server.chats.notice(user, "group", "join-group", server.accounts.nameOf(client.userNumber) + "邀请你加入了群" + info.getName(),
                        "{\"groupNumber\":" + info.getGroupNumber() + "}");
            }
        }
        AddGroupResult result = ImServer.ok(new AddGroupResult());
        result.setGroupInfo(view(g, client.userNumber));
        result.setGroupMembers(new ArrayList<>(g.members.values()));
        return result;
    }

    public GetGroupInfoResult getGroupInfo(ImServer.Client client, int groupNumber) {
        Group g = group(groupNumber);
        if (g == null) {
            return ImServer.fail(new GetGroupInfoResult(), ImServer.NOT_FOUND, "群不存在");
        }
        GetGroupInfoResult result = ImServer.ok(new GetGroupInfoResult());
        result.setGroupInfo(view(g, client.userNumber));
        return result;
    }

    public GroupMembersResult getGroupMembers(int groupNumber) {
        Group g = group(groupNumber);
        if (g == null) {
            return ImServer.fail(new GroupMembersResult(), ImServer.NOT_FOUND, "群不存在");
        }
        GroupMembersResult result = ImServer.ok(new GroupMembersResult());
        result.setGroupNumber(groupNumber);
        result.setResult(new ArrayList<>(g.members.values()));
        result.setVersion(g.version);
        return result;
    }

    public GroupMemberResult getGroupMember(int groupNumber, int userNumber) {
        Group g = group(groupNumber);
        GroupMember m = g == null ? null : g.members.get(userNumber);
        if (m == null) {
            return ImServer.fail(new GroupMemberResult(), ImServer.NOT_FOUND, "群成员不存在");
        }
        GroupMemberResult result = ImServer.ok(new GroupMemberResult());
        result.setResult(m);
        return result;
    }

    public UserGroupsResult getUserGroups(ImServer.Client client, String userId) {
        int user = userId == null || userId.isEmpty() ? client.userNumber : Integer.parseInt(userId);
        if (user == 0) {
            return ImServer.fail(new UserGroupsResult(), ImServer.NOT_LOGIN, "未登录");
        }
        ArrayList<GroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (group(g.info.getGroupNumber()) != null && g.members.containsKey(user)) {
                list.add(view(g, user));
            }
        }
        UserGroupsResult result = ImServer.ok(new UserGroupsResult());
        result.setResult(list);
        return result;
    }

    public SearchGroupResult searchGroup(String keyword) {
        ArrayList<GroupPublicInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            GroupInfo info = g.info;
            if (group(info.getGroupNumber()) == null || info.getAttribute() == GroupAttribute.GROUP_ATTRIBUTE_SECRET
                    || keyword == null || keyword.isEmpty()) {
                continue;
            }
            if (keyword.equals(String.valueOf(info.getGroupNumber())) || info.getName().contains(keyword)) {
                list.add(publicInfo(g));
            }
        }
        SearchGroupResult result = ImServer.ok(new SearchGroupResult());
        result.setResult(list);
        return result;
    }

    // ---------------------------------------------------------------- 邀请与申请

    private Pending pending(int groupNumber, int userNumber, int operator, boolean invitation) {
        Pending p = new Pending();
        p.code = nextCode++;
        p.groupNumber = groupNumber;
        p.userNumber = userNumber;
        p.operator = operator;
        p.invitation = invitation;
        pendings.put(p.code, p);
        return p;
    }

    private BaseResult invite(ImServer.Client client, int groupNumber, int userNumber, String reason) {
        BaseResult error = check(client, groupNumber, false);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        if (!isManager(g, client.userNumber) && g.info.getOpenInvitation() != GroupOpenInvitation.GROUP_OPEN_INVITATION_ENABLE) {
            return ImServer.fail(ImServer.FORBIDDEN, "该群只允许群主或管理员邀请");
        }
        if (server.accounts.get(userNumber) == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "用户不存在");
        }
        if (g.members.containsKey(userNumber)) {
            return ImServer.fail(ImServer.EXISTS, "对方已在群中");
        }
        Pending p = pending(groupNumber, userNumber, client.userNumber, true);
        server.chats.notice(userNumber, "group", "invite-group",
                server.accounts.nameOf(client.userNumber) + "邀请你加入群" + g.info.getName() + (reason == null || reason.isEmpty() ? "" : "：" + reason),
                "{\"invitationCode\":" + p.code + noticeData(g, client.userNumber));
        return ImServer.ok();
    }

    /**
     * 邀请、申请及其结果通知的公共字段(接在通知 data 的第一个字段之后)：群号、群名、发出通知的用户及其昵称
     */
    private String noticeData(Group g, int userNumber) {
        return ",\"groupNumber\":" + g.info.getGroupNumber() + ",\"groupName\":" + JSONObject.quote(g.info.getName())
                + ",\"userNumber\":" + userNumber + ",\"nickName\":" + JSONObject.quote(server.accounts.nameOf(userNumber)) + "}";
    }

    public InviteGroupResult inviteUserJoinGroup(ImServer.Client client, int groupNumber, int userNumber, String reason) {
        BaseResult r = invite(client, groupNumber, userNumber, reason);
        return r.getResultCode() == Constant.OK ? ImServer.ok(new InviteGroupResult()) : copy(r, new InviteGroupResult());
    }

    public InviteGroupsResult inviteUsersJoinGroup(ImServer.Client client, int groupNumber, List<?> userNumbers, String reason) {
        BaseResult last = ImServer.fail(ImServer.PARAM_ERROR, "没有可邀请的用户");
        for (Object n : userNumbers) {
            BaseResult r = invite(client, groupNumber, ImServer.toInt(n), reason);
            if (last.getResultCode() != Constant.OK) {
                last = r;
            }
        }
        return last.getResultCode() == Constant.OK ? ImServer.ok(new InviteGroupsResult()) : copy(last, new InviteGroupsResult());
    }

    public BaseResult acceptGroupInviteUser(ImServer.Client client, String userId, int groupNumber, int code) {
        Pending p = pendings.get(code);
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        if (p == null || !p.invitation || p.groupNumber != groupNumber || p.userNumber != client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "邀请不存在或已处理");
        }
        Group g = group(groupNumber);
        pendings.remove(code);
        if (g == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "群不存在");
        }
        join(g, client.userNumber);
        // 邀请人收到结果通知
        server.chats.notice(p.operator, "group", "invite-group-accept",
                server.accounts.nameOf(client.userNumber) + "已同意加入群" + g.info.getName(),
                "{\"invitationCode\":" + code + noticeData(g, client.userNumber));
        return ImServer.ok();
    }

    public BaseResult refuseGroupInviteUser(ImServer.Client client, String userId, int groupNumber, int code) {
        Pending p = pendings.get(code);
        if (p == null || !p.invitation || p.groupNumber != groupNumber || p.userNumber != client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "邀请不存在或已处理");
        }
        pendings.remove(code);
        Group g = group(groupNumber);
        if (g != null) {
            server.chats.notice(p.operator, "group", "invite-group-refuse",
                    server.accounts.nameOf(client.userNumber) + "拒绝加入群" + g.info.getName(),
                    "{\"invitationCode\":" + code + noticeData(g, client.userNumber));
        }
        return ImServer.ok();
    }

    public ApplyGroupResult applyUserJoinGroup(ImServer.Client client, int groupNumber, String reason) {
        if (client.userNumber == 0) {
            return ImServer.fail(new ApplyGroupResult(), ImServer.NOT_LOGIN, "未登录");
        }
        Group g = group(groupNumber);
        if (g == null) {
            return ImServer.fail(new ApplyGroupResult(), ImServer.NOT_FOUND, "群不存在");
        }
        if (g.members.containsKey(client.userNumber)) {
            return ImServer.fail(new ApplyGroupResult(), ImServer.EXISTS, "你已在该群中");
        }
        GroupIdentityVerification v = g.info.getIdentityVerification();
        if (v == GroupIdentityVerification.GROUP_IDENTITY_VERIFICATION_REFUSE) {
            return ImServer.fail(new ApplyGroupResult(), ImServer.FORBIDDEN, "该群不允许任何人加入");
        }
        if (v == GroupIdentityVerification.GROUP_IDENTITY_VERIFICATION_NONE) {
            join(g, client.userNumber);
            return ImServer.ok(new ApplyGroupResult());
        }
        Pending p = pending(groupNumber, client.userNumber, client.userNumber, false);
        for (GroupMember m : g.members.values()) {
            if (isManager(g, m.getUserMember())) {
                server.chats.notice(m.getUserMember(), "group", "apply-group",
                        server.accounts.nameOf(client.userNumber) + "申请加入群" + g.info.getName() + (reason == null || reason.isEmpty() ? "" : "：" + reason),
                        "{\"applyCode\":" + p.code + noticeData(g, client.userNumber));
            }
        }
        return ImServer.ok(new ApplyGroupResult());
    }

    public BaseResult acceptUserApplyGroup(ImServer.Client client, int groupNumber, String userId, int code) {
        BaseResult error = check(client, groupNumber, true);
        if (error != null) {
            return error;
        }
        Pending p = pendings.get(code);
        if (p == null || p.invitation || p.groupNumber != groupNumber || !String.valueOf(p.userNumber).equals(userId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "申请不存在或已处理");
        }
        pendings.remove(code);
        Group g = group(groupNumber);
        join(g, p.userNumber);
        // 申请人收到结果通知，并由同步通知把这个群加到本地
        server.chats.notice(p.userNumber, "group", "apply-group-accept",
                server.accounts.nameOf(client.userNumber) + "同意你加入群" + g.info.getName(),
                "{\"applyCode\":" + code + noticeData(g, client.userNumber));
        server.chats.sync(p.userNumber, "group", "group_create", "{\"groupNumber\":" + groupNumber + "}");
        return ImServer.ok();
    }

    public BaseResult refuseUserApplyGroup(ImServer.Client client, int groupNumber, String userId, int code) {
        BaseResult error = check(client, groupNumber, true);
        if (error != null) {
            return error;
        }
        Pending p = pendings.get(code);
        if (p == null || p.invitation || p.groupNumber != groupNumber || !String.valueOf(p.userNumber).equals(userId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "申请不存在或已处理");
        }
        pendings.remove(code);
        Group g = group(groupNumber);
        server.chats.notice(p.userNumber, "group", "apply-group-refuse",
                server.accounts.nameOf(client.userNumber) + "拒绝你加入群" + g.info.getName(),
                "{\"applyCode\":" + code + noticeData(g, client.userNumber));
        return ImServer.ok();
    }

    // ---------------------------------------------------------------- 成员管理

    public BaseResult removeMemberFromGroup(ImServer.Client client, int groupNumber, int userNumber) {
        BaseResult error = check(client, groupNumber, true);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        if (!g.members.containsKey(userNumber)) {
            return ImServer.fail(ImServer.NOT_FOUND, "群成员不存在");
        }
        if (identity(g, userNumber) == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER
                || (isManager(g, userNumber) && identity(g, client.userNumber) != GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER)) {
            return ImServer.fail(ImServer.FORBIDDEN, "无权移除该成员");
        }
        g.members.remove(userNumber);
        changed(g);
        return ImServer.ok();
    }

    public BaseResult quitGroup(ImServer.Client client, int groupNumber) {
        BaseResult error = check(client, groupNumber, false);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        if (identity(g, client.userNumber) == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER) {
            return ImServer.fail(ImServer.FORBIDDEN, "群主不能退出群，请先转让或解散");
        }
        g.members.remove(client.userNumber);
        changed(g);
        return ImServer.ok();
    }

    private BaseResult owner(ImServer.Client client, int groupNumber) {
        BaseResult error = check(client, groupNumber, false);
        if (error == null && identity(group(groupNumber), client.userNumber) != GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER) {
            error = ImServer.fail(ImServer.FORBIDDEN, "只有群主可以操作");
        }
        return error;
    }

    public BaseResult dissolveGroup(ImServer.Client client, int groupNumber) {
        BaseResult error = owner(client, groupNumber);
        if (error != null) {
            return error;
        }
        group(groupNumber).info.setGroupState(GroupState.GROUP_STATE_DISSOLVED);
        return ImServer.ok();
    }

    public BaseResult transferGroup(ImServer.Client client, int groupNumber, int newOwner) {
        BaseResult error = owner(client, groupNumber);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        if (!g.members.containsKey(newOwner) || newOwner == client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "群成员不存在");
        }
        g.members.get(client.userNumber).setMemberIdentity(GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL);
        g.members.get(newOwner).setMemberIdentity(GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER);
        g.info.setUserNumber(newOwner);
        changed(g);
        return ImServer.ok();
    }

    public BaseResult setManager(ImServer.Client client, int groupNumber, int userNumber, boolean manager) {
        BaseResult error = owner(client, groupNumber);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        GroupMember m = g.members.get(userNumber);
        if (m == null || userNumber == client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "群成员不存在");
        }
        m.setMemberIdentity(manager ? GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN : GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL);
        changed(g);
        return ImServer.ok();
    }

    public BaseResult setReminder(ImServer.Client client, int groupNumber, boolean remind) {
        BaseResult error = check(client, groupNumber, false);
        if (error != null) {
            return error;
        }
        group(groupNumber).noReminder.put(client.userNumber, !remind);
        return ImServer.ok();
    }

    public BaseResult setGroupAlias(ImServer.Client client, int groupNumber, String alias) {
        BaseResult error = check(client, groupNumber, false);
        if (error != null) {
            return error;
        }
        group(groupNumber).members.get(client.userNumber).setMemberAlias(alias);
        return ImServer.ok();
    }

    // ---------------------------------------------------------------- 群资料

    public interface Edit {
        void apply(GroupInfo info);
    }

    /**
     * 群主或管理员修改群资料
     */
    public BaseResult edit(ImServer.Client client, int groupNumber, Edit edit) {
        BaseResult error = check(client, groupNumber, true);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        edit.apply(g.info);
        changed(g);
        return ImServer.ok();
    }

    public BaseResult upgradeToInternalGroup(ImServer.Client client, int groupNumber, int enterId) {
        BaseResult error = owner(client, groupNumber);
        if (error != null) {
            return error;
        }
        Group g = group(groupNumber);
        g.info.setGroupType(GroupType.GROUP_TYPE_INNER);
        g.info.setAttribute(GroupAttribute.GROUP_ATTRIBUTE_INNER);
        g.info.setEnterId(enterId);
        changed(g);
        return ImServer.ok();
    }
}
