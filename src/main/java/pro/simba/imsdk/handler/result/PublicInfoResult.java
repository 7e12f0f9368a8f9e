/*
 * BaseResult status plus one UserPublicInfo, held in a field named result and null until set.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.UserPublicInfo;

/**
 * 用户公开信息结果
 */
public class PublicInfoResult extends BaseResult {
    private UserPublicInfo result;

    public UserPublicInfo getResult() {
        return result;
    }

    public void setResult(UserPublicInfo result) {
        this.result = result;
    }
}
