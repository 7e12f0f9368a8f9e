/*
 * Callback contract for authentication requests: login, sending a login verification code, logout,
 * and reading or editing user privacy. Each method gets the reqid of the request it answers, so an
 * implementation can match replies to calls.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.UserPrivacyResult;
import pro.simba.imsdk.handler.result.VerificationCodeResult;

/**
 * 登录鉴权请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IAuthServiceHandler {
    void onLoginResult(int reqid, LoginResult result);

    void onSendVerificationCodeForLogin(int reqid, VerificationCodeResult result);

    void onLogout(int reqid, BaseResult result);

    void onGetUserPrivacy(int reqid, UserPrivacyResult result);

    void onEditUserPrivacy(int reqid, BaseResult result);
}
