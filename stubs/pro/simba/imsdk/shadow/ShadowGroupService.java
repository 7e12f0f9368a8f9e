/*
 * Each method runs its operation on the server's groups store and routes the result to the
 * matching IGroupServiceHandler callback. Simple attribute changes go through s.groups.edit with a
 * setter lambda. The reminder calls flip the flag: setupReminder passes false and cancelReminder
 * passes true. forbidTalkGroup maps 1 to YES and any other value to NO. expandGroup never shrinks
 * a group: size 200 against a current 500 leaves 500. The stub drops orderId, and the two refuse
 * methods drop denyApplyFlag and reason.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.GroupService;
import pro.simba.imsdk.types.GroupAllForbitTalk;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupOpenInvitation;

/**
 * Robolectric shadow standing in for the native imsdk library's GroupService: each call goes to the in-memory IM server, which answers through IGroupServiceHandler with the returned reqid.
 */
@Implements(value = GroupService.class, isInAndroidSdk = false)
public class ShadowGroupService {

    @Implementation
    public static int addGroup(String group_name, short maxmembers, int create_user, boolean is_public, String logo, List<Integer> userids) {
        return ImServer.get().call((s, c) -> s.groups.addGroup(c, group_name, maxmembers, create_user, is_public, logo, userids),
                (h, id, r) -> h.getGroupServiceHandler().onAddGroup(id, r));
    }

    @Implementation
    public static int searchGroup(String keyword) {
        return ImServer.get().call((s, c) -> s.groups.searchGroup(keyword),
                (h, id, r) -> h.getGroupServiceHandler().onSearchGroup(id, r));
    }

    @Implementation
    public static int getGroupInfo(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.getGroupInfo(c, groupId),
                (h, id, r) -> h.getGroupServiceHandler().onGetGroupInfo(id, r));
    }

    @Implementation
    public static int getGroupMembers(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.getGroupMembers(groupId),
                (h, id, r) -> h.getGroupServiceHandler().onGetGroupMembers(id, r));
    }

    @Implementation
    public static int getGroupMember(int groupId, int userId) {
        return ImServer.get().call((s, c) -> s.groups.getGroupMember(groupId, userId),
                (h, id, r) -> h.getGroupServiceHandler().onGetGroupMember(id, r));
    }

    @Implementation
    public static int getUserGroups(String userId) {
        return ImServer.get().call((s, c) -> s.groups.getUserGroups(c, userId),
                (h, id, r) -> h.getGroupServiceHandler().onGetUserGroups(id, r));
    }

    @Implementation
    public static int inviteUserJoinGroup(int groupId, int userId, String reason) {
        return ImServer.get().call((s, c) -> s.groups.inviteUserJoinGroup(c, groupId, userId, reason),
                (h, id, r) -> h.getGroupServiceHandler().onInviteUserJoinGroup(id, r));
    }

    @Implementation
    public static int inviteUsersJoinGroup(int groupId, ArrayList<Integer> invitees, String reason) {
        return ImServer.get().call((s, c) -> s.groups.inviteUsersJoinGroup(c, groupId, invitees, reason),
                (h, id, r) -> h.getGroupServiceHandler().onInviteUsersJoinGroup(id, r));
    }

    @Implementation
    public static int applyUserJoinGroup(int groupId, String reason) {
        return ImServer.get().call((s, c) -> s.groups.applyUserJoinGroup(c, groupId, reason),
                (h, id, r) -> h.getGroupServiceHandler().onApplyUserJoinGroup(id, r));
    }

    @Implementation
    public static int removeMemberFromGroup(int groupId, int removeUid) {
        return ImServer.get().call((s, c) -> s.groups.removeMemberFromGroup(c, groupId, removeUid),
                (h, id, r) -> h.getGroupServiceHandler().onRemoveMemberFromGroup(id, r));
    }

    @Implementation
    public static int editGroupName(int groupId, String groupName) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setName(groupName)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupName(id, r));
    }

    @Implementation
    public static int editGroupAttribute(int groupId, GroupAttribute groupAttribute) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setAttribute(groupAttribute)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupAttribute(id, r));
    }

    @Implementation
    public static int setGroupAlias(int groupId, String aliases) {
        return ImServer.get().call((s, c) -> s.groups.setGroupAlias(c, groupId, aliases),
                (h, id, r) -> h.getGroupServiceHandler().onSetGroupAlias(id, r));
    }

    @Implementation
    public static int editGroupAvatar(int groupId, String iconUrl) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setAvatar(iconUrl)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupAvatar(id, r));
    }

    @Implementation
    public static int transferGroup(int groupId, int newOwnerId) {
        return ImServer.get().call((s, c) -> s.groups.transferGroup(c, groupId, newOwnerId),
                (h, id, r) -> h.getGroupServiceHandler().onTransferGroup(id, r));
    }

    @Implementation
    public static int dissolveGroup(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.dissolveGroup(c, groupId),
                (h, id, r) -> h.getGroupServiceHandler().onDissolveGroup(id, r));
    }

    @Implementation
    public static int setupReminder(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.setReminder(c, groupId, false),
                (h, id, r) -> h.getGroupServiceHandler().onSetupReminder(id, r));
    }

    @Implementation
    public static int cancelReminder(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.setReminder(c, groupId, true),
                (h, id, r) -> h.getGroupServiceHandler().onCancelReminder(id, r));
    }

    @Implementation
    public static int setupManager(int groupId, int userId) {
        return ImServer.get().call((s, c) -> s.groups.setManager(c, groupId, userId, true),
                (h, id, r) -> h.getGroupServiceHandler().onSetupManager(id, r));
    }

    @Implementation
    public static int cancelManager(int groupId, int userId) {
        return ImServer.get().call((s, c) -> s.groups.setManager(c, groupId, userId, false),
                (h, id, r) -> h.getGroupServiceHandler().onCancelManager(id, r));
    }

    @Implementation
    public static int acceptUserApplyGroup(int groupId, String userId, int msgId) {
        return ImServer.get().call((s, c) -> s.groups.acceptUserApplyGroup(c, groupId, userId, msgId),
                (h, id, r) -> h.getGroupServiceHandler().onAcceptUserApplyGroup(id, r));
    }

    @Implementation
    public static int refuseUserApplyGroup(int groupId, String userId, int msgId, boolean denyApplyFlag, String reason) {
        return ImServer.get().call((s, c) -> s.groups.refuseUserApplyGroup(c, groupId, userId, msgId),
                (h, id, r) -> h.getGroupServiceHandler().onRefuseUserApplyGroup(id, r));
    }

    @Implementation
    public static int acceptGroupInviteUser(String userId, int groupId, int msgId) {
        return ImServer.get().call((s, c) -> s.groups.acceptGroupInviteUser(c, userId, groupId, msgId),
                (h, id, r) -> h.getGroupServiceHandler().onAcceptGroupApplyUser(id, r));
    }

    @Implementation
    public static int refuseGroupInviteUser(String userId, int groupId, int msgId, boolean denyApplyFlag, String reason) {
        return ImServer.get().call((s, c) -> s.groups.refuseGroupInviteUser(c, userId, groupId, msgId),
                (h, id, r) -> h.getGroupServiceHandler().onRefuseGroupApplyUser(id, r));
    }

    @Implementation
    public static int quitGroup(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.quitGroup(c, groupId),
                (h, id, r) -> h.getGroupServiceHandler().onQuitGroup(id, r));
    }

    @Implementation
    public static int forbidTalkGroup(int groupId, int forbid) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setAllForbitTalk(forbid == 1 ? GroupAllForbitTalk.GROUP_ALL_FORBIT_TALK_YES : GroupAllForbitTalk.GROUP_ALL_FORBIT_TALK_NO)),
                (h, id, r) -> h.getGroupServiceHandler().onForbidTalkGroup(id, r));
    }

    @Implementation
    public static int editGroupSynopsis(int groupId, String synopsis) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setSynopsis(synopsis)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupSynopsis(id, r));
    }

    @Implementation
    public static int editGroupBulletin(int groupId, String bulletin) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setBulletin(bulletin)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupBulletin(id, r));
    }

    @Implementation
    public static int expandGroup(int groupId, int size, String orderId) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setGroupSize(Math.max(g.getGroupSize(), size))),
                (h, id, r) -> h.getGroupServiceHandler().onExpandGroup(id, r));
    }

    @Implementation
    public static int closeGroupInvitation(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setOpenInvitation(GroupOpenInvitation.GROUP_OPEN_INVITATION_DISABLE)),
                (h, id, r) -> h.getGroupServiceHandler().oncloseGroupInvitation(id, r));
    }

    @Implementation
    public static int openGroupInvitation(int groupId) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setOpenInvitation(GroupOpenInvitation.GROUP_OPEN_INVITATION_ENABLE)),
                (h, id, r) -> h.getGroupServiceHandler().onOpenGroupIvitation(id, r));
    }

    @Implementation
    public static int editGroupIdentityVerification(int groupId, GroupIdentityVerification identityVerification) {
        return ImServer.get().call((s, c) -> s.groups.edit(c, groupId, g -> g.setIdentityVerification(identityVerification)),
                (h, id, r) -> h.getGroupServiceHandler().onEditGroupIdentityVerification(id, r));
    }

    @Implementation
    public static int upgradeToInternalGroup(int groupId, int type) {
        return ImServer.get().call((s, c) -> s.groups.upgradeToInternalGroup(c, groupId, type),
                (h, id, r) -> h.getGroupServiceHandler().onUpgradeToInternalGroup(id, r));
    }
}
