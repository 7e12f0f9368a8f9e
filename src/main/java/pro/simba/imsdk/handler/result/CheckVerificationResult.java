/*
 * Result of checking a verification code: a commit key, empty by default, and a user number, 0 by
 * default, on top of BaseResult status.
 */
package pro.simba.imsdk.handler.result;

/**
 * 校验验证码结果
 */
public class CheckVerificationResult extends BaseResult {
    private String commitKey = "";
    private long userNumber = 0;

    public String getCommitKey() {
        return commitKey;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public void setCommitKey(String commitKey) {
        this.commitKey = commitKey;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }
}
