/*
 * Sends one LoginKey check at a time through the Thrift client and, in the
 * single-argument-listener form, turns the reply into SocialClient success or failure calls; a new
 * check cancels any request still in flight.
 */
package cn.calnotra.activitys.sso.model;

import android.app.Activity;

import cn.calnotra.activitys.sso.SocialClient;
import cn.calnotra.service.thrift.thirdlogin.CheckLoginKeyResult;

import com.android.volley.VolleyError;
import com.android.volley.thrift.ThriftClient;
import com.android.volley.thrift.request.thriftlogin.CheckLoginKeyRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

/**
 * 校验第三方(微信)登录返回的 LoginKey，换取帐号与密码
 */
public class CheckLoginKeyUtil {

    /**
     * Shared by all callers; it holds only the latest request so that cancel can stop it.
     */
    private static CheckLoginKeyRequest request;

    /**
     * 校验结果交给 SocialClient 的回调：成功时用换得的帐号密码登录
     */
    public static void checkLoginKey(Activity activity, String loginKey) {
        checkLoginKey(activity, loginKey, new ThriftResponseListener<CheckLoginKeyResult>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors pass on the error's code with a fixed message.
                SocialClient.getInstance().onSSOFailer(error.errcode, "网络请求失败");
            }

            @Override
            public void onResponse(CheckLoginKeyResult response) {
                // Only resultcode 200 counts as success; the phone is passed as an empty string,
                // and the account number and password come from the reply.
                if (response != null && response.resultcode == 200) {
                    SocialClient.getInstance().onSSOSuccess("", response.loginUserNbr, response.loginUserPwd);
                } else {
                    // A null reply is reported as -1 with a null message; otherwise the server's
                    // code and message are forwarded.
                    SocialClient.getInstance().onSSOFailer(response == null ? -1 : response.resultcode,
                            response == null ? null : response.getResultmsg());
                }
            }
        });
    }

    public static void checkLoginKey(Activity activity, String loginKey, ThriftResponseListener<CheckLoginKeyResult> listener) {
        // Cancelling first means a late reply to an older key is not delivered, because Volley
        // skips delivery for cancelled requests.
        cancel();
        // The same listener serves as both the success and the error listener.
        request = new CheckLoginKeyRequest(loginKey, listener, listener);
        ThriftClient.getInstance().addRequest(request);
    }

    public static void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
