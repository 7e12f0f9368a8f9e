/*
 * Registers an account from a third-party login and then hands its credentials to the login
 * screen. The registration goes out through the shared ThriftClient. A 200 result carries a login
 * key, which checkLoginKey exchanges for an account number and password that are passed to
 * SSOUserRegisterActivity. The View supplies the Activity used for toasts and for the key check;
 * when it returns null, both are skipped. At most one registration request is held: each new call
 * and each cancleRequest cancel the pending one and any running key check.
 */
package cn.calnotra.activitys.sso.setpwd;

import android.app.Activity;

import cn.calnotra.activitys.sso.SSOUserRegisterActivity;
import cn.calnotra.activitys.sso.model.CheckLoginKeyUtil;
import cn.calnotra.activitys.sso.model.ThirdLoginUserInfo;
import cn.calnotra.service.thrift.thirdlogin.CheckLoginKeyResult;
import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;
import cn.calnotra.util.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.UserRegisterForThirdLoginRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

/**
 * 用第三方帐号注册：提交密码注册后用返回的 LoginKey 换取帐号密码，交回登录界面登录
 */
public class SsoPwdSetPresenter implements SsoPwdSetContract.Presenter {

    private final SsoPwdSetContract.View view;
    private final ThirdLoginUserInfo thirdLoginUserInfo;
    /**
     * The in-flight registration, kept so cancleRequest can cancel it; null when none is pending.
     */
    private UserRegisterForThirdLoginRequest request;

    public SsoPwdSetPresenter(SsoPwdSetContract.View view, ThirdLoginUserInfo thirdLoginUserInfo) {
        this.view = view;
        this.thirdLoginUserInfo = thirdLoginUserInfo;
        // The presenter registers itself with the view as it is built, so the view can call back
        // without a separate setup step.
        view.setPresenter(this);
    }

    @Override
    public void userRegisterForThirdLogin(String type, String thirdUserId, String mobile, String userName,
                                          String pwd, String headImg, int sex, String sid) {
        // Drops any earlier registration and key check first, so responses from an older attempt
        // can't reach the view after a resubmit.
        cancleRequest();
        ThriftResponseListener<ThirdLoginResult> listener = new ThriftResponseListener<ThirdLoginResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求失败");
            }

            @Override
            public void onResponse(ThirdLoginResult result) {
                if (result == null) {
                    toast("注册失败");
                } else if (result.getResultcode() != 200) {
                    toast(result.getResultmsg());
                } else {
                    checkLoginKey(result.getLoginKey());
                }
            }
        };
        request = new UserRegisterForThirdLoginRequest("", type, thirdUserId, mobile, userName, pwd, headImg, sex, sid,
                listener, listener);
        ThriftClient.getInstance().addRequest(request);
    }

    private void checkLoginKey(String loginKey) {
        final Activity activity = view.getActivity();
        // With no Activity there is nothing to toast on or navigate from, so the key check is not
        // started at all.
        if (activity == null) {
            return;
        }
        CheckLoginKeyUtil.checkLoginKey(activity, loginKey, new ThriftResponseListener<CheckLoginKeyResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求失败");
            }

            @Override
            public void onResponse(CheckLoginKeyResult response) {
                // Navigation needs a 200 code and an SSOUserRegisterActivity host; a 200 inside
                // any other Activity falls to the toast branch, and a null response shows nothing.
                if (response != null && response.resultcode == 200 && activity instanceof SSOUserRegisterActivity) {
                    ((SSOUserRegisterActivity) activity).toLoginActivity(response.loginUserNbr, response.loginUserPwd);
                } else if (response != null) {
                    toast(response.getResultmsg());
                }
            }
        });
    }

    private void toast(String msg) {
        Activity activity = view.getActivity();
        // Toasts need a live Activity, and a null server message is skipped rather than displayed.
        if (activity != null && msg != null) {
            ToastUtils.display(activity, msg);
        }
    }

    @Override
    public void cancleRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Also stops a key check started by checkLoginKey, even when no registration request is
        // pending.
        CheckLoginKeyUtil.cancel();
    }
}
