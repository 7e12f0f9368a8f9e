/*
 * Group member list reply: BaseResult status plus the group number, the member list and a long
 * version.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.GroupMember;

/**
 * 群成员列表结果
 */
public class GroupMembersResult extends BaseResult {
    /**
     * groupNumber is an int here and starts at 0, as does version.
     */
    private int groupNumber = 0;
    /**
     * No default, so this is null until setResult is called.
     */
    private ArrayList<GroupMember> result;
    private long version = 0;

    public int getGroupNumber() {
        return groupNumber;
    }

    public ArrayList<GroupMember> getResult() {
        return result;
    }

    public long getVersion() {
        return version;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setResult(ArrayList<GroupMember> result) {
        this.result = result;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
