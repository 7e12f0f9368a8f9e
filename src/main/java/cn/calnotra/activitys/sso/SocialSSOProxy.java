/*
 * Starts a WeChat login through WeChatSSOProxy and turns its callbacks into LoginEvent posts on
 * the default EventBus, so subscribers follow the login by step number: 1 carries the auth code, 2
 * marks a token, -4 a user and -1 a failure. A cancel is sent to SocialClient instead of the bus.
 * isCheckLogin can be called first to confirm that the WeChat client is installed and supports the
 * API.
 */
package cn.calnotra.activitys.sso;

import android.content.Context;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.sso.model.LoginEvent;
import cn.calnotra.activitys.sso.model.SocialInfo;
import cn.calnotra.activitys.sso.model.SocialToken;
import cn.calnotra.activitys.sso.model.SocialUser;
import cn.calnotra.activitys.sso.wechat.IWXCallback;
import cn.calnotra.activitys.sso.wechat.WeChatSSOProxy;
import cn.calnotra.util.CustomVersionUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

public class SocialSSOProxy {

	private static final String TAG = "SocialSSOProxy";
	private static boolean DEBUG = true;
	private static SocialUser user;

	public static void loginWeChat(Context context) {
		SocialInfo socialInfo = new SocialInfo();
		// The no-argument form fixes the scope to snsapi_userinfo and takes the app id from
		// CustomVersionUtil before delegating.
		socialInfo.setWeChatScope("snsapi_userinfo");
		socialInfo.setWechatAppId(CustomVersionUtil.getWxKey());
		loginWeChat(context, socialInfo);
	}

	/**
	 * 校验微信客户端
	 * 
	 * @param context
	 * @return false 微信客户端未安装或未开启api支持　true 微信客户端已安装并开启api支持
	 */
	public static boolean isCheckLogin(Context context) {
		IWXAPI iwxapi = WeChat.getIWXAPIInstance(context, context.getString(R.string.customstr_wx_key));
		if (!iwxapi.isWXAppInstalled() || !iwxapi.isWXAppSupportAPI()) {
			return false;
		}
		return true;
	}

	public static void loginWeChat(Context context, SocialInfo socialInfo) {
		WeChatSSOProxy.login(context, new IWXCallback() {
			@Override
			public void onGetCodeSuccess(String code) {
				EventBus.getDefault().post(new LoginEvent("loginWeChat 获取coded:" + code, 1, code));
			}

			@Override
			public void onGetTokenSuccess(SocialToken token) {
				EventBus.getDefault().post(new LoginEvent("loginWeChat 获取token:" + token, 2));
			}

			@Override
			public void onGetUserInfoSuccess(SocialUser user) {
				int step = -4;
				String opResult = "loginWeChat 获取user:";
				// A null user posts nothing, so subscribers waiting for step -4 receive no event.
				if (user != null) {
					EventBus.getDefault().post(new LoginEvent(opResult + user.toString(), step));
				}

			}

			@Override
			public void onFailure(Exception e) {
				EventBus.getDefault().post(new LoginEvent("loginWeChat onFailure", -1));
			}

			@Override
			public void onCancel() {
				SocialClient.getInstance().onSSOCancel();
			}
		}, socialInfo);
	}
}
