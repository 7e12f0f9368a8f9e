/*
 * BaseResult status plus one EnterInfo, held in a field named result and null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.EnterInfo;

/**
 * 企业信息结果
 */
public class EnterInfoResult extends BaseResult {
    private EnterInfo result;

    public EnterInfo getResult() {
        return result;
    }

    public void setResult(EnterInfo result) {
        this.result = result;
    }
}
