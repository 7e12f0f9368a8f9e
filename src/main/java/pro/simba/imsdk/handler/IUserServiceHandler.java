/*
 * Callback contract for user-service requests: profile and public info, avatar, account binding,
 * registration, password reset and password updates. Each reply carries its request's reqid.
 * Status-only operations receive a plain BaseResult, and the others receive dedicated subclasses.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.UserBindingInfosResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;

/**
 * 用户服务请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IUserServiceHandler {
    void onGetUserInfo(int reqid, UserInfoResult result);

    void onGetPublicInfo(int reqid, PublicInfoResult result);

    void onEditAvatar(int reqid, BaseResult result);

    void onGetUserBindingInfos(int reqid, UserBindingInfosResult result);

    void onAccountBinding(int reqid, BaseResult result);

    /**
     * CheckVerificationResult carries a commitKey string and a userNumber, defaulting to empty and
     * 0, for both registration and password-reset checks.
     */
    void onCheckVerificationCodeForReg(int reqid, CheckVerificationResult result);

    void onCheckVerificationCodeForResetPwd(int reqid, CheckVerificationResult result);

    void onEditUserInfo(int reqid, BaseResult result);

    void onResetPwd(int reqid, BaseResult result);

    /**
     * The binding code reply uses SendVerificationCodeResult, while the registration and reset
     * code replies below use VerificationResult.
     */
    void onSendVerificationCodeForAccountBinding(int reqid, SendVerificationCodeResult result);

    void onSendVerificationCodeForReg(int reqid, VerificationResult result);

    void onSendVerificationCodeForResetPwd(int reqid, VerificationResult result);

    void onSetPwdForReg(int reqid, SetPwdResult result);

    void onUpdatePassword(int reqid, BaseResult result);

    void onValidatePwdForAccountBinding(int reqid, ValidatePwdResult result);
}
