/*
 * Implements IGroupServiceHandler by forwarding every callback unchanged to
 * ResultHelper.onNofity(reqid, result), the overload that looks up the method name from the reqid.
 * No method keeps state or inspects the result, so the success and error routing, logging and
 * callback delivery all happen in ResultHelper. A null result from any of these callbacks ends in
 * ResultHelper with no callback.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IGroupServiceHandler;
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
import pro.simba.imsdk.impl.ResultHelper;

/**
 * Each method here must pass its reqid through unchanged, because ResultHelper uses it to find
 * both the pending call and the method name for logging.
 */
public class GroupServiceHandler implements IGroupServiceHandler {

    @Override
    public void onAddGroup(int reqid, AddGroupResult addGroupResult) {
        // With code 200, ResultHelper logs the result, calls CallbackUtil.remove(reqid, json) and
        // then calls callback. With any other code, for example -404, it calls printErrorLog
        // instead of remove before the callback.
        ResultHelper.onNofity(reqid, addGroupResult);
    }

    @Override
    public void onApplyUserJoinGroup(int reqid, ApplyGroupResult applyGroupResult) {
        // ApplyGroupResult is serialized as a whole, so any fields it adds beyond BaseResult reach
        // the callback as JSON.
        ResultHelper.onNofity(reqid, applyGroupResult);
    }

    @Override
    public void onAcceptUserApplyGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onRefuseUserApplyGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onQuitGroup(int reqid, BaseResult baseResult) {
        // Quitting and dissolving change no local state here. Any cleanup after leaving a group
        // has to happen in whatever receives the callback.
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onDissolveGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onExpandGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onInviteUserJoinGroup(int reqid, InviteGroupResult inviteGroupResult) {
        // The single-user invite uses the reqid-only path, like its multi-user counterpart
        // onInviteUsersJoinGroup further down.
        ResultHelper.onNofity(reqid, inviteGroupResult);
    }

    @Override
    public void onAcceptGroupApplyUser(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onRefuseGroupApplyUser(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onRemoveMemberFromGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onTransferGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onRestoreGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onSetupManager(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onCancelManager(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onOpenGroupIvitation(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void oncloseGroupInvitation(int reqid, BaseResult result) {
        // The parameter is named result rather than baseResult, but the call is the same
        // reqid-only forward as its sibling onOpenGroupIvitation.
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onForbidTalkGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onForbidTalkGroupUser(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onSetupReminder(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onCancelReminder(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupName(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupSynopsis(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupBulletin(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupIdentityVerification(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupAvatar(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onUpgradeToInternalGroup(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onEditGroupAttribute(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onGetUserGroups(int reqid, UserGroupsResult userGroupsResult) {
        // Query results reach the callback as Gson output of the whole subclass. Their JSON shape
        // therefore follows the result class's fields and the settings of GsonUtil.buildGson.
        ResultHelper.onNofity(reqid, userGroupsResult);
    }

    @Override
    public void onGetGroupMembers(int reqid, GroupMembersResult groupMembersResult) {
        ResultHelper.onNofity(reqid, groupMembersResult);
    }

    @Override
    public void onSetGroupAlias(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onGetGroupMember(int reqid, GroupMemberResult groupMemberResult) {
        ResultHelper.onNofity(reqid, groupMemberResult);
    }

    @Override
    public void onSearchGroup(int reqid, SearchGroupResult searchGroupResult) {
        // The plain search and the advanced search forward the same SearchGroupResult type. Their
        // callbacks are told apart only by the method name that CallbackUtil resolves from the
        // reqid.
        ResultHelper.onNofity(reqid, searchGroupResult);
    }

    @Override
    public void onAdvancedSearchGroup(int reqid, SearchGroupResult searchGroupResult) {
        ResultHelper.onNofity(reqid, searchGroupResult);
    }

    @Override
    public void onInviteUsersJoinGroup(int reqid, InviteGroupsResult result) {
        // If the forward throws during serialization or callback, ResultHelper prints the
        // exception and logs the result, and this method still returns normally.
        ResultHelper.onNofity(reqid, result);

    }

    @Override
    public void onGetGroupsMembers(int reqid, GroupsMembersResult result) {
        ResultHelper.onNofity(reqid, result);

    }

    @Override
    public void onGetGroupPublicInfo(int reqid, GroupPublicInfoResult result) {
        // The single and multi-group public info results go through the same path, and each result
        // is serialized on the calling thread's cached Gson.
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetGroupPublicInfos(int reqid, GroupPublicInfosResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetGroupInfo(int reqid, GetGroupInfoResult result) {
        // Like every method above, this relies on CallbackUtil already holding an entry for reqid.
        // Otherwise the method name in the log comes from whatever getMethodName returns for an
        // unknown id.
        ResultHelper.onNofity(reqid,result);
    }
}
