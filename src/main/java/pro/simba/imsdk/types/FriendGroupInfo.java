/*
 * Mutable id and name pair for one friend group; groupId starts at 0, so a new instance already
 * reads as group 0 before setGroupId is called.
 */
package pro.simba.imsdk.types;

/**
 * 好友分组（分组 0 是服务器给每个账号的默认分组）
 */
public class FriendGroupInfo {
    private int groupId = 0;
    private String groupName = "";

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
