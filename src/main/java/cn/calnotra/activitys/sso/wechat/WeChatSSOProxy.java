/*
 * Starts WeChat authorization and relays its result. The callback and SocialInfo are kept in
 * static fields because the reply arrives later in WXCallbackActivity, a separate Activity.
 * onCode, onCancel and onFailure each read the callback and clear it before calling it. This gives
 * each login at most one result; a second reply, or one arriving after a failed start, is dropped.
 */
package cn.calnotra.activitys.sso.wechat;

import android.content.Context;

import cn.calnotra.activitys.sso.WeChat;
import cn.calnotra.activitys.sso.model.SocialInfo;

import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 发起微信授权登录，授权结果由 WXCallbackActivity 收到后交回这里的回调
 */
public class WeChatSSOProxy {

    private static IWXCallback sCallback;
    private static SocialInfo sSocialInfo;

    public static void login(Context context, IWXCallback callback, SocialInfo socialInfo) {
        // Stored before the checks below, because a successful sendReq returns before any reply
        // comes back.
        sCallback = callback;
        sSocialInfo = socialInfo;
        IWXAPI api = WeChat.getIWXAPIInstance(context, socialInfo.getWechatAppId());
        if (!api.isWXAppInstalled()) {
            // Cleared before reporting, so a later reply from WXCallbackActivity is not delivered
            // on top of this failure.
            sCallback = null;
            callback.onFailure(new IllegalStateException("微信未安装"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = socialInfo.getWeChatScope();
        // A fixed state string sent with the request.
        req.state = "simba_wx_login";
        // A false return means the request was not handed to WeChat, so no reply will come and the
        // failure is reported here.
        if (!api.sendReq(req)) {
            sCallback = null;
            callback.onFailure(new IllegalStateException("微信授权请求发送失败"));
        }
    }

    static SocialInfo getSocialInfo() {
        return sSocialInfo;
    }

    static void onCode(String code) {
        IWXCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onGetCodeSuccess(code);
        }
    }

    static void onCancel() {
        IWXCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    static void onFailure(Exception e) {
        IWXCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
