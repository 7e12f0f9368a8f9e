/*
 * Plain holder for the scope and app id used to start WeChat authorisation, set and read only
 * through its accessors.
 */
package cn.calnotra.activitys.sso.model;

/**
 * 发起微信授权所需的参数
 */
public class SocialInfo {
    private String weChatScope;
    private String wechatAppId;

    public String getWeChatScope() { return weChatScope; }
    public void setWeChatScope(String weChatScope) { this.weChatScope = weChatScope; }
    public String getWechatAppId() { return wechatAppId; }
    public void setWechatAppId(String wechatAppId) { this.wechatAppId = wechatAppId; }
}
