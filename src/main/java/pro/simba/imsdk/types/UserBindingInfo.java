/*
 * Mutable pair of a user number and the mobile string bound to it; both start at 0 or empty and
 * setters store values unchecked.
 */
package pro.simba.imsdk.types;

/**
 * 用户绑定信息
 */
public class UserBindingInfo {
    private long userNumber = 0;
    private String mobile = "";

    public long getUserNumber() {
        return userNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setUserNumber(long userNumber) {
        this.userNumber = userNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
