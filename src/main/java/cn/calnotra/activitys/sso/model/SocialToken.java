/*
 * Public holder for an openid, a token and an expiry time, with a toString that lists all three.
 */
package cn.calnotra.activitys.sso.model;

/**
 * 第三方授权 token
 */
public class SocialToken {
    public String openid;
    public String token;
    public long expiresTime;

    @Override
    public String toString() {
        return "SocialToken{openid=" + openid + ", token=" + token + ", expiresTime=" + expiresTime + "}";
    }
}
