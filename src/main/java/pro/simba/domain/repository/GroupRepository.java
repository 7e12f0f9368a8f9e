package pro.simba.domain.repository;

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
 * 群组数据接口仓库
 */
public interface GroupRepository {

    /**
     * 创建群组
     *
     * @param groupName     群组名称
     * @param isInternal        群组类型 0常规组、1内部组
     * @param enterId       企业ID
     * @param isValidate   是否需要验证
     * @param synopsis      群组介绍
     * @param userList      群成员ID集合
     */
    Observable<AddGroupResult> addGroup(String groupName, short isInternal, long enterId, boolean isValidate, String synopsis, ArrayList<Long> userList);

    /**
     * 获取群组列表
     *
     * @param groupType 查询的群类型, 0 -- 所有, 1 -- common group, 2 -- internal group
     */
    Observable<UserGroupsResult> getGroupList(int groupType);

    /**
     * 获取群组成员列表
     *
     * @param groupNumber
     */
    Observable<GroupMembersResult> getGroupMembers(long groupNumber);

    /**
     * 获取群成员信息
     *
     * @param groupNumber
     * @param fromUserNumber
     */
    Observable<GroupMemberResult> getGroupMember(long groupNumber, long fromUserNumber);

    /**
     * 邀请用户加入群组(拉人进群)
     *
     * @param groupNumber
     * @param toUserNumber
     * @param reason
     */
    Observable<InviteGroupResult> inviteUserJoinGroup(long groupNumber, long toUserNumber, String reason);

    /**
     * 申请用户加入群
     *
     * @param groupNumber
     * @param reason
     */
    Observable<ApplyGroupResult> applyUserJoinGroup(long groupNumber, String reason);

    /**
     * 同意用户申请入群
     * @param id 申请入群表主键
     * @param groupNumber
     * @param agree 1 同意,2拒绝
     */
    Observable<BaseResult> acceptGroupApplyUser(String id, long groupNumber, int agree);

    /**
     * 同意邀请进入群
     * @param id 邀请用户进入群表主键
     * @param groupNumber
     * @param agree 1 同意, 2 拒绝
     */
    Observable<BaseResult> acceptUserApplyGroup(long id, String groupNumber, long agree);

    /**
     * 退出群组
     *
     * @param groupNumber
     */
    Observable<BaseResult> quitGroup(long groupNumber);

    /**
     * 变更群组名称
     *
     * @param groupNumber
     * @param groupName
     */
    Observable<BaseResult> editGroupName(long groupNumber, String groupName);

    /**
     * 变更群组简介
     *
     * @param groupNumber
     * @param synopsis
     */
    Observable<BaseResult> editGroupSynopsis(long groupNumber, String synopsis);

    /**
     * 变更群组公告
     *
     * @param groupNumber
     * @param groupBulletin
     */
    Observable<BaseResult> editGroupBulletin(long groupNumber, String groupBulletin);

    /**
     * 设置群备注昵称
     *
     * @param groupNumber 群ID
     * @param alias
     */
    Observable<BaseResult> setGroupAlias(long groupNumber, String alias);

    /**
     * 变更群头像
     *
     * @param groupNumber 群ID
     * @param avatar
     */
    Observable<BaseResult> editGroupAvatar(long groupNumber, String avatar);

    /**
     * 开启群消息通知
     *
     * @param groupNumber
     */
    Observable<BaseResult> setupReminder(long groupNumber);

    /**
     * 关闭群通知
     *
     * @param groupNumber
     */
    Observable<BaseResult> cancelReminder(long groupNumber);

    /**
     * 将指定群成员从群中移除
     *
     * @param groupNumber
     * @param userNumber
     */
    Observable<BaseResult> removeMemberFromGroup(long groupNumber, long userNumber);

    /**
     * 设置会话为置顶
     *
     * @param groupNumber
     */
    Observable<BaseResult> setupTopChat(long groupNumber);

    /**
     * 解散群组
     *
     * @param groupNumber
     */
    Observable<BaseResult> dissolveGroup(long groupNumber);

    /**
     * 解除会话置顶
     *
     * @param groupNumber
     */
    Observable<BaseResult> cancelTopChat(long groupNumber);

    /**
     * 把常规群转为内部群
     *
     * @param groupNumber
     * @param enterId
     */
    Observable<BaseResult> upgradeToInternalGroup(long groupNumber, long enterId);


}
