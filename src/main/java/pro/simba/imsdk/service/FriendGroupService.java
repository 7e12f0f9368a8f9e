package pro.simba.imsdk.service;

/**
 * 好友与好友分组服务（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IFriendGroupServiceHandler 回调
 */
public final class FriendGroupService {

    /**
     * 申请加好友
     */
    public native static int applyForFriend(long userNumber, String message, long friendGroupId);

    /**
     * 同意好友申请
     */
    public native static int acceptUserApplyFriend(String applyCode, int userNumber, int friendGroupId);

    /**
     * 拒绝好友申请
     */
    public native static int refuseUserApplyFriend(String applyCode, int userNumber);

    /**
     * 修改好友备注
     */
    public native static int editFriendAlias(long userNumber, String alias);

    /**
     * 获取好友列表
     */
    public native static int getFriends();

    /**
     * 删除好友
     */
    public native static int removeFriend(long userNumber, short flag);

    /**
     * 搜索用户
     */
    public native static int searchFriend(String keyword);

    /**
     * 获取好友分组
     */
    public native static int getFriendGroups();

    /**
     * 新建好友分组
     */
    public native static int addFriendGroup(String groupName);

    /**
     * 修改好友分组名称
     */
    public native static int editFriendGroupName(int groupId, String groupName);

    /**
     * 把好友移到另一个分组
     */
    public native static int changeFriendGroup(long friendNumber, int groupId);
}
