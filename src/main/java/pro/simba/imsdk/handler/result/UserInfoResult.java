/*
 * Result wrapping one UserInfo, which stays null until the setter is called with one.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.UserInfo;

/**
 * 用户信息结果
 */
public class UserInfoResult extends BaseResult {
    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }
}
