/*
 * Result carrying the user number produced by setting a password; it stays 0 until set.
 */
package pro.simba.imsdk.handler.result;

/**
 * 设置密码结果
 */
public class SetPwdResult extends BaseResult {
    private long userNumber = 0;

    public long getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }
}
