/*
 * Extends BaseResult with a remark string, empty by default.
 */
package pro.simba.imsdk.handler.result;

/**
 * 被踢下线通知
 */
public class KickoutResult extends BaseResult {
    private String remark = "";

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
