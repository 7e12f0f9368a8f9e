/*
 * Callback contract for group operations. Each method receives the request id from the call that
 * started the operation, together with that operation's result. Operations that only report
 * success or failure receive a BaseResult, and queries receive a typed subclass.
 * GroupServiceHandler implements every method by passing the pair unchanged to
 * ResultHelper.onNofity(reqid, result).
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.AddGroupResult;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetGroupInfoResult;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.handler.result.GroupPublicInfoResult;
import pro.simba.imsdk.handler.result.GroupPublicInfosResult;
import pro.simba.imsdk.handler.result.GroupsMembersResult;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.handler.result.InviteGroupsResult;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.handler.result.UserGroupsResult;

/**
 * The reqid is the only link between a result and its request, so an implementation must pass it
 * on unchanged for CallbackUtil to find the pending call.
 */
public interface IGroupServiceHandler {
    // 群管理
    void onAddGroup(int reqid, AddGroupResult result);

    /**
     * Unlike accept and refuse below, an application gets its own result type, ApplyGroupResult,
     * rather than a plain BaseResult.
     */
    void onApplyUserJoinGroup(int reqid, ApplyGroupResult result);

    void onAcceptUserApplyGroup(int reqid, BaseResult result);

    void onRefuseUserApplyGroup(int reqid, BaseResult result);

    void onQuitGroup(int reqid, BaseResult result);

    void onDissolveGroup(int reqid, BaseResult result);

    void onExpandGroup(int reqid, BaseResult result);

    /**
     * The single-user and multi-user invites report through separate methods and types, so a
     * receiver must handle InviteGroupResult and InviteGroupsResult separately.
     */
    void onInviteUserJoinGroup(int reqid, InviteGroupResult result);

    void onInviteUsersJoinGroup(int reqid, InviteGroupsResult result);

    void onAcceptGroupApplyUser(int reqid, BaseResult result);

    void onRefuseGroupApplyUser(int reqid, BaseResult result);

    void onRemoveMemberFromGroup(int reqid, BaseResult result);

    void onTransferGroup(int reqid, BaseResult result);  // 转让拥有者

    void onRestoreGroup(int reqid, BaseResult result);  // 还原拥有者

    void onSetupManager(int reqid, BaseResult result);  // 设置管理员

    void onCancelManager(int reqid, BaseResult result);  // 取消管理员

    void onForbidTalkGroup(int reqid, BaseResult result);  // 禁言群

    void onForbidTalkGroupUser(int reqid, BaseResult result);  // 禁言用户

    void onOpenGroupIvitation(int reqid, BaseResult result);  // 开放群邀请

    void oncloseGroupInvitation(int reqid, BaseResult result);  //关闭群邀请

    void onSetupReminder(int reqid, BaseResult result);  // 设置消息免提醒

    void onCancelReminder(int reqid, BaseResult result);  // 取消消息免提醒

    void onEditGroupName(int reqid, BaseResult result);  // 编辑群名称

    void onEditGroupSynopsis(int reqid, BaseResult result);  // 编辑群简介

    void onEditGroupBulletin(int reqid, BaseResult result);  // 编辑群公告

    void onEditGroupIdentityVerification(int reqid, BaseResult result);  // 编辑群身份验证

    void onUpgradeToInternalGroup(int reqid, BaseResult result);  //  转内部群

    void onEditGroupAttribute(int reqid, BaseResult result);  // 编辑群属性

    void onGetUserGroups(int reqid, UserGroupsResult result);  // 查询用户群

    void onGetGroupInfo(int reqid,GetGroupInfoResult result); //query group info

    void onGetGroupMembers(int reqid, GroupMembersResult result);  // 查询群成员

    void onEditGroupAvatar(int reqid, BaseResult result);  // 设置群头像

    void onSetGroupAlias(int reqid, BaseResult result);  // 设置群别名

    void onGetGroupMember(int reqid, GroupMemberResult result);  // 查找群成员

    void onSearchGroup(int reqid, SearchGroupResult result);// 搜索群

    /**
     * This shares SearchGroupResult with onSearchGroup, so a receiver can tell a plain search from
     * an advanced search only by the reqid it gets.
     */
    void onAdvancedSearchGroup(int reqid, SearchGroupResult result);// 高级搜索群

    void onGetGroupsMembers(int reqid, GroupsMembersResult result);  // 查询多群成员

    void onGetGroupPublicInfo(int reqid, GroupPublicInfoResult result); // 跨园区查询群头像

    void onGetGroupPublicInfos(int reqid, GroupPublicInfosResult result); // 跨园区查询多群头像
}
