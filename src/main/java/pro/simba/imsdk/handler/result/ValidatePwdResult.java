/*
 * Result carrying the commit key from a password check, empty rather than null until set.
 */
package pro.simba.imsdk.handler.result;

/**
 * 校验密码结果
 */
public class ValidatePwdResult extends BaseResult {
    private String commitKey = "";

    public String getCommitKey() {
        return commitKey;
    }

    public void setCommitKey(String commitKey) {
        this.commitKey = commitKey;
    }
}
