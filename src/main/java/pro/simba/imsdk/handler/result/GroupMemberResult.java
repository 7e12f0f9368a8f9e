/*
 * BaseResult status plus a single GroupMember, null until setResult is called.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.GroupMember;

/**
 * 群成员结果
 */
public class GroupMemberResult extends BaseResult {
    private GroupMember result;

    public GroupMember getResult() {
        return result;
    }

    public void setResult(GroupMember result) {
        this.result = result;
    }
}
