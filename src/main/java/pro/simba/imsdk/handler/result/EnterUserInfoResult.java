/*
 * BaseResult status plus one EnterUserInfo, held in a field named result and null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.EnterUserInfo;

/**
 * 企业成员信息结果
 */
public class EnterUserInfoResult extends BaseResult {
    private EnterUserInfo result;

    public EnterUserInfo getResult() {
        return result;
    }

    public void setResult(EnterUserInfo result) {
        this.result = result;
    }
}
