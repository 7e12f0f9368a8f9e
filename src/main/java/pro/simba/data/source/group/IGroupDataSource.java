package pro.simba.data.source.group;

import java.util.ArrayList;

import pro.simba.imsdk.handler.result.AddGroupResult;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.handler.result.UserGroupsResult;

import rx.Observable;

/**
 * @Description: 群组IM数据接口
 */
public interface IGroupDataSource
{
    /**
     * 获取群成员信息
     *
     * @param groupNumber 群组号
     */
    Observable<GroupMembersResult> getGroupMembers(final int groupNumber);

    /**
     * 获取群组信息
     *
     * @param userId 用户id
     */
    Observable<UserGroupsResult> getGroupList(int userId);

    /**
     * 编辑群名称
     *
     * @param groupId
     * @param groupName
     */
    Observable<BaseResult> editGroupName(int groupId, String groupName);

    /**
     * 编辑群头像
     *
     * @param groupId
     * @param avatar
     */
    Observable<BaseResult> editGroupAvatar(int groupId, String avatar);

    /**
     * 创建群
     *
     * @param strGroupName     群名称
     * @param groupType        群类别
     * @param categoryId       群CategoryId
     * @param needVerification 加群是否需要验证
     * @param strGroupNotice   群公告
     * @param usersHashSet     群成员
     */
    Observable<AddGroupResult> addGroup(String strGroupName, short groupType, int categoryId, boolean needVerification, String strGroupNotice, ArrayList<Integer> usersHashSet);

    /**
     * 群主解散群组
     *
     * @param groupId 群ID
     */
    Observable<BaseResult> dissolveGroup(int groupId);

    /**
     * 群成员退出群
     *
     * @param groupId 群ID
     */
    Observable<BaseResult> quitGroup(int groupId);

    /**
     * 邀请人加群
     *
     * @param groupId  群ID
     * @param type     0：用户点击群图标的邀请，1:用户点击群成员的头像加号邀请
     * @param message  加群验证消息
     */
    Observable<InviteGroupResult> inviteUserJoinGroup(int groupId, int type, String message);

    /**
     * 踢人出群
     *
     * @param groupId 群ID
     * @param userId  成员ID
     */
    Observable<BaseResult> removeMemberFromGroup(int groupId, int userId);

    /**
     * 获取群成员详情
     */
    Observable<GroupMemberResult> getGroupMember(long groupId, long userId);

    /**
     * 顶置会话
     */
    Observable<BaseResult> setupTopChat(int strId);

    /**
     * 取消顶置
     */
    Observable<BaseResult> cancelTopChat(int strId);

    /**
     * 设置提醒信息箱
     */
    Observable<BaseResult> setupReminder(int strId);

    /**
     * 取消提醒信息
     */
    Observable<BaseResult> cancelReminder(int strId);

    /**
     * 编辑群公告
     */
    Observable<BaseResult> editGroupBulletin(int groupId, String groupBulletin);

    /**
     * 编辑群简介
     */
    Observable<BaseResult> editGroupSynopsis(int groupId, String groupSynopsis);

    /**
     * 群设置别名
     */
    Observable<BaseResult> setGroupAlias(int groupId, String alias);

    /**
     * 升级为企业群
     */
    Observable<BaseResult> upgradeToInternalGroup(int orgId, int groupId);

    /**
     * 通过群申请
     */
    Observable<BaseResult> acceptGroupApplyUser(String msgId, int strId, int UserId);

    /**
     * 接受群邀请
     */
    Observable<BaseResult> acceptUserApplyGroup(int groupId, String msgId, int forceRefresh);


    /**
     * 申请加群
     *
     * @param groupId 要加入的群组id
     * @param reason  申请理由
     */
    Observable<ApplyGroupResult> applyUserJoinGroup(int groupId, String reason);

}
