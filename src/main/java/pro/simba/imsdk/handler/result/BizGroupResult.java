/*
 * BaseResult status plus one BizGroup, which stays null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.BizGroup;

/**
 * 业务通知分组结果
 */
public class BizGroupResult extends BaseResult {
    private BizGroup bizGroup;

    public BizGroup getBizGroup() {
        return bizGroup;
    }

    public void setBizGroup(BizGroup bizGroup) {
        this.bizGroup = bizGroup;
    }
}
