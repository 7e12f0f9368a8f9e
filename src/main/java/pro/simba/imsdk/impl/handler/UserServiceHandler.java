/*
 * Receives the IM SDK's user-service results and forwards each one, with its request id, to
 * ResultHelper.onNofity without changing it. Matching a result to the request that caused it
 * therefore rests entirely on the reqid and ResultHelper.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IUserServiceHandler;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.UserBindingInfosResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * 把每个结果原样交给 ResultHelper.onNofity(reqid, result)
 */
public class UserServiceHandler implements IUserServiceHandler {

    /**
     * Nothing is checked or converted here: a failed result travels the same path as a successful
     * one, so any error handling belongs to whoever takes the result from ResultHelper.
     */
    @Override
    public void onGetUserInfo(int reqid, UserInfoResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetPublicInfo(int reqid, PublicInfoResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Avatar, account binding, user info, password reset and password update results all come as a
     * plain BaseResult; only the reqid tells them apart downstream.
     */
    @Override
    public void onEditAvatar(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetUserBindingInfos(int reqid, UserBindingInfosResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onAccountBinding(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The registration check and the password-reset check share CheckVerificationResult, so
     * downstream code cannot tell them apart by type alone.
     */
    @Override
    public void onCheckVerificationCodeForReg(int reqid, CheckVerificationResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onCheckVerificationCodeForResetPwd(int reqid, CheckVerificationResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditUserInfo(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onResetPwd(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The account-binding send reports a SendVerificationCodeResult, while the registration and
     * reset sends below report VerificationResult.
     */
    @Override
    public void onSendVerificationCodeForAccountBinding(int reqid, SendVerificationCodeResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onSendVerificationCodeForReg(int reqid, VerificationResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onSendVerificationCodeForResetPwd(int reqid, VerificationResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Setting the password during registration is the only call here that reports a SetPwdResult.
     */
    @Override
    public void onSetPwdForReg(int reqid, SetPwdResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onUpdatePassword(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Validating the password for account binding reports a ValidatePwdResult, which is forwarded
     * just like every other result.
     */
    @Override
    public void onValidatePwdForAccountBinding(int reqid, ValidatePwdResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
