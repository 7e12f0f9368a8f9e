/*
 * Carries one stage of WeChat login with its description and step code; wxCode is filled only
 * through the three-argument constructor.
 */
package cn.calnotra.activitys.sso.model;

/**
 * 微信登录各阶段的结果：1 取得授权码，2 取得 token，-4 取得用户，-1 失败，-999 登录失败
 */
public class LoginEvent {
    public String desc;
    public int step;
    public String wxCode;

    public LoginEvent(String desc, int step) {
        this.desc = desc;
        this.step = step;
    }

    public LoginEvent(String desc, int step, String wxCode) {
        this.desc = desc;
        this.step = step;
        this.wxCode = wxCode;
    }
}
