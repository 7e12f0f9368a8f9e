package pro.simba.imsdk.service;

import java.util.ArrayList;
import java.util.List;

import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupIdentityVerification;

/**
 * Every method is a static native call into the IM library, and the library must be loaded before
 * the first call or it throws UnsatisfiedLinkError. The package, class name, method names and
 * exact parameter types form the JNI binding. Renaming any of them, or swapping ArrayList for List
 * (or the reverse), breaks the link unless the native side changes too. Arguments are positional
 * and do not always follow the doc order. addGroup takes create_user before is_public, and
 * maxmembers is a short, limited to 32767. User ids are int in most methods but String in
 * getUserGroups, acceptUserApplyGroup, refuseUserApplyGroup, acceptGroupInviteUser and
 * refuseGroupInviteUser, so callers must convert. The accept and refuse calls also carry the msgId
 * of the request they answer. forbidTalkGroup and forbidTalkGroupUser take the forbid flag as an
 * int, not a boolean. Each method returns an int status code, and the group data itself is not
 * returned here.
 */
public final class GroupService {

    /**
     * 添加群聊
     *
     * @param group_name  群名字
     * @param maxmembers  群人数
     * @param is_public   是否公群
     * @param create_user 创建者的用户id
     * @return 返回状态码
     */
    public native static int addGroup(String group_name, short maxmembers, int create_user, boolean is_public, String logo, List<Integer> userids);


    /**
     * 搜索群
     *
     * @param keyword
     */
    public native static int searchGroup(String keyword);

    /**
     * 高级搜索
     *
     * @param keyword
     * @param groupSearch
     * @return
     */
    public native static int advancedSearchGroup(String keyword, GroupSearchParam groupSearch);

    /**
     * 获取群
     *
     * @param groupId
     * @return
     */
    public native static int getGroupInfo(int groupId);


    /**
     * 获取群成员，包含群拥有者
     *
     * @param groupId
     * @return
     */
    public native static int getGroupMembers(int groupId);

    /**
     * 获取群成员 存在返回数据
     *
     * @param groupId
     * @param userId
     * @return
     */
    public native static int getGroupMember(int groupId, int userId);

    /**
     * 获取用户加入的群
     *
     * @param userId
     * @return
     */
    public native static int getUserGroups(String userId);

    /**
     * 邀请用户加入群
     *
     * @param groupId
     * @param userId
     * @param reason
     * @return
     */
    public native static int inviteUserJoinGroup(int groupId, int userId, String reason);


    /**
     * 邀请多个用户加入群
     *
     * @param groupId
     * @param invitees
     * @param reason
     * @return
     */
    public native static int inviteUsersJoinGroup(int groupId, ArrayList<Integer> invitees, String reason);

    /**
     * 申请加入群
     *
     * @param groupId
     * @param reason
     * @return
     */
    public native static int applyUserJoinGroup(int groupId, String reason);

    /**
     * 移除群成员（群拥有者）
     *
     * @param groupId
     * @param removeUid
     * @return
     */
    public native static int removeMemberFromGroup(int groupId, int removeUid);

    /**
     * 修改群名字
     *
     * @param groupId
     * @param groupName
     * @return
     */
    public native static int editGroupName(int groupId, String groupName);

    /**
     * 修改群属性
     *
     * @param groupId
     * @param groupAttribute
     * @return
     */
    public native static int editGroupAttribute(int groupId, GroupAttribute groupAttribute);

    /**
     * 修改别名
     *
     * @param groupId
     * @param aliases
     * @return
     */
    public native static int setGroupAlias(int groupId, String aliases);


    /**
     * 修改群头像
     *
     * @param groupId
     * @param iconUrl
     * @return
     */
    public native static int editGroupAvatar(int groupId, String iconUrl);

    /**
     * 转让群拥有者
     *
     * @param groupId
     * @param newOwnerId
     * @return
     */
    public native static int transferGroup(int groupId, int newOwnerId);

    /**
     * 解散群
     *
     * @param groupId
     * @return
     */
    public native static int dissolveGroup(int groupId);

    /**
     * 群提醒
     *
     * @param groupId
     * @return
     */
    public native static int setupReminder(int groupId);

    /**
     * 取消群提醒
     *
     * @param groupId
     * @return
     */
    public native static int cancelReminder(int groupId);

    /**
     * 设置管理员
     *
     * @param groupId
     * @return
     */
    public native static int setupManager(int groupId, int userId);

    /**
     * 申请加群/邀请用户加群，群主或管理员调用该接口可审批通过(对特定的申请消息，只有一个回调结果。即：请保证，多个管理员只有一个操作该消息)
     *
     * @param groupId
     * @param userId
     * @return
     */
    public native static int acceptUserApplyGroup(int groupId, String userId, int msgId);

    /**
     * 申请加群/邀请用户加群，群主或管理员调用该接口可审批拒绝
     *
     * @param groupId
     * @param userId
     * @param reason  用户填写的拒绝理由，可为空
     * @return
     */
    public native static int refuseUserApplyGroup(int groupId, String userId, int msgId, boolean denyApplyFlag, String reason);

    /**
     * 接受邀请用户加群
     *
     * @param groupId
     * @return
     */
    public native static int acceptGroupInviteUser(String userId, int groupId, int msgId);

    /**
     * 拒绝邀请用户加群
     *
     * @param groupId
     * @return
     */
    public native static int refuseGroupInviteUser(String userId, int groupId, int msgId, boolean denyApplyFlag, String reason);

    /**
     * 取消群管理员
     *
     * @param groupId
     * @return
     */
    public native static int cancelManager(int groupId, int userId);

    /**
     * 退出群聊
     *
     * @param groupId
     * @return
     */
    public native static int quitGroup(int groupId);

    /**
     * 禁言
     *
     * @param groupId
     * @return
     */
    public native static int forbidTalkGroup(int groupId, int forbid);

    /**
     * 禁言成员
     * @param groupId
     * @param userId
     * @param forbid
     * @return
     */
    public native static int forbidTalkGroupUser(int groupId, int userId, int forbid);

    /**
     * 获取多个群的群成员（包含群主）
     *
     * @param list
     * @return
     */
    public native static int getGroupsMembers(ArrayList<Integer> list);

    /**
     * 获取多个群公共信息
     * @param groupIds
     * @return
     */
    public native static int getGroupPublicInfos(ArrayList<Integer> groupIds);

    /**
     * 获取单个群公共信息
     * @param groupId
     * @return
     */
    public native static int getGroupPublicInfo(int groupId);

    /**
     * 修改群简介
     * @param groupId
     * @param synopsis
     * @return
     */
    public native static int editGroupSynopsis(int groupId, String synopsis);

    /**
     * 修改群公告
     * @param groupId
     * @param bulletin
     * @return
     */
    public native static int editGroupBulletin(int groupId, String bulletin);

    /**
     * 群扩容
     * @param groupId
     * @param size
     * @param orderId
     * @return
     */
    public native static int expandGroup(int groupId, int size, String orderId);

    /**
     * 群还原
     * @param groupId
     * @return
     */
    public native static int restoreGroup(int groupId);

    /**
     * 关闭群聊验证
     * @param groupId
     * @return
     */
    public native static int closeGroupInvitation(int groupId);

    /**
     * 打开群聊验证
     * @param groupId
     * @return
     */
    public native static int openGroupInvitation(int groupId);

    /**
     * 设置群聊标记
     * @param groupId
     * @param identityVerification
     * @return
     */
    public native static int editGroupIdentityVerification(int groupId, GroupIdentityVerification identityVerification);

    /**
     * 群类型
     * @param groupId
     * @param type
     * @return
     */
    public native static int upgradeToInternalGroup(int groupId, int type);

}
