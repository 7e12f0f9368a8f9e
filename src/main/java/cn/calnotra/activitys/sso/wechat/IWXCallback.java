/*
 * Receives the outcome of each stage of WeChat authorization: a code, a token, user info, a
 * failure or a cancellation.
 */
package cn.calnotra.activitys.sso.wechat;

import cn.calnotra.activitys.sso.model.SocialToken;
import cn.calnotra.activitys.sso.model.SocialUser;

/**
 * 微信授权各阶段的回调
 */
public interface IWXCallback {
    void onGetCodeSuccess(String code);

    void onGetTokenSuccess(SocialToken token);

    void onGetUserInfoSuccess(SocialUser user);

    void onFailure(Exception e);

    void onCancel();
}
