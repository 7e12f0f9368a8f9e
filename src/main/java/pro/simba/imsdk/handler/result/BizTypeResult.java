/*
 * BaseResult status plus one BizType, which stays null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.BizType;

/**
 * 业务通知类型结果
 */
public class BizTypeResult extends BaseResult {
    private BizType bizType;

    public BizType getBizType() {
        return bizType;
    }

    public void setBizType(BizType bizType) {
        this.bizType = bizType;
    }
}
