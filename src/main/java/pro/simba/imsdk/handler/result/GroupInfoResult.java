/*
 * BaseResult status plus one GroupInfo, exposed through getGroupPojo.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.GroupInfo;

/**
 * 群信息结果
 */
public class GroupInfoResult extends BaseResult {
    /**
     * Protected, so GetGroupInfoResult can return it under a second getter name.
     */
    protected GroupInfo groupInfo;

    public GroupInfo getGroupPojo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
