/*
 * Result of creating a group: BaseResult status plus the group's info and its member list.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.imsdk.types.GroupMember;

/**
 * 建群结果
 */
public class AddGroupResult extends BaseResult {
    private GroupInfo groupInfo;
    /**
     * No default is set, so this stays null until setGroupMembers is called.
     */
    private ArrayList<GroupMember> groupMembers;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public ArrayList<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setGroupMembers(ArrayList<GroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
