/*
 * Adds getGroupInfo, which returns the same inherited field that getGroupPojo returns.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.GroupInfo;

/**
 * 查询群信息（getGroupInfo）的结果
 */
public class GetGroupInfoResult extends GroupInfoResult {

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }
}
