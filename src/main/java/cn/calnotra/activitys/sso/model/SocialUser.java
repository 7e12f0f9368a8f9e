/*
 * Public holder for a third-party user's id, name, avatar URL and gender; toString leaves out the
 * avatar URL.
 */
package cn.calnotra.activitys.sso.model;

/**
 * 第三方用户信息
 */
public class SocialUser {
    public String openId;
    public String name;
    public String headImageUrl;
    public int gender;

    @Override
    public String toString() {
        return "SocialUser{openId=" + openId + ", name=" + name + ", gender=" + gender + "}";
    }
}
