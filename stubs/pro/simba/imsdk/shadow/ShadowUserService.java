/*
 * Each method runs on the server's accounts store and reports through the matching
 * IUserServiceHandler callback. Registration, reset and lookup calls such as getPublicInfo get no
 * connection c. sendVerificationCodeForResetPwd drops platform.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.UserService;
import pro.simba.imsdk.types.UserInfo;

/**
 * Robolectric shadow standing in for the native imsdk library's UserService: each call goes to the in-memory IM server, which answers through IUserServiceHandler with the returned reqid.
 */
@Implements(value = UserService.class, isInAndroidSdk = false)
public class ShadowUserService {

    @Implementation
    public static int getUserInfo() {
        return ImServer.get().call((s, c) -> s.accounts.getUserInfo(c),
                (h, id, r) -> h.getUserServiceHandler().onGetUserInfo(id, r));
    }

    @Implementation
    public static int getPublicInfo(int userNumber) {
        return ImServer.get().call((s, c) -> s.accounts.getPublicInfo(userNumber),
                (h, id, r) -> h.getUserServiceHandler().onGetPublicInfo(id, r));
    }

    @Implementation
    public static int editAvatar(String avatarUrl) {
        return ImServer.get().call((s, c) -> s.accounts.editAvatar(c, avatarUrl),
                (h, id, r) -> h.getUserServiceHandler().onEditAvatar(id, r));
    }

    @Implementation
    public static int getUserBindingInfos(ArrayList<Integer> userNumbers) {
        return ImServer.get().call((s, c) -> s.accounts.getUserBindingInfos(userNumbers),
                (h, id, r) -> h.getUserServiceHandler().onGetUserBindingInfos(id, r));
    }

    @Implementation
    public static int accountBinding(String mobile, String code, String identificationCode) {
        return ImServer.get().call((s, c) -> s.accounts.accountBinding(c, mobile, code, identificationCode),
                (h, id, r) -> h.getUserServiceHandler().onAccountBinding(id, r));
    }

    @Implementation
    public static int checkVerificationCodeForReg(String mobile, String identificationCode, String validCode) {
        return ImServer.get().call((s, c) -> s.accounts.checkVerificationCodeForReg(mobile, identificationCode, validCode),
                (h, id, r) -> h.getUserServiceHandler().onCheckVerificationCodeForReg(id, r));
    }

    @Implementation
    public static int checkVerificationCodeForResetPwd(String mobile, String identificationCode, String validCode) {
        return ImServer.get().call((s, c) -> s.accounts.checkVerificationCodeForResetPwd(mobile, identificationCode, validCode),
                (h, id, r) -> h.getUserServiceHandler().onCheckVerificationCodeForResetPwd(id, r));
    }

    @Implementation
    public static int editUserInfo(UserInfo userInfo) {
        return ImServer.get().call((s, c) -> s.accounts.editUserInfo(c, userInfo),
                (h, id, r) -> h.getUserServiceHandler().onEditUserInfo(id, r));
    }

    @Implementation
    public static int resetPwd(String mobile, String commitKey, long userNumber, String password) {
        return ImServer.get().call((s, c) -> s.accounts.resetPwd(mobile, commitKey, userNumber, password),
                (h, id, r) -> h.getUserServiceHandler().onResetPwd(id, r));
    }

    @Implementation
    public static int sendVerificationCodeForAccountBinding(String mobile, String commitKey) {
        return ImServer.get().call((s, c) -> s.accounts.sendVerificationCodeForAccountBinding(c, mobile, commitKey),
                (h, id, r) -> h.getUserServiceHandler().onSendVerificationCodeForAccountBinding(id, r));
    }

    @Implementation
    public static int sendVerificationCodeForReg(String mobile) {
        return ImServer.get().call((s, c) -> s.accounts.sendVerificationCodeForReg(mobile),
                (h, id, r) -> h.getUserServiceHandler().onSendVerificationCodeForReg(id, r));
    }

    @Implementation
    public static int sendVerificationCodeForResetPwd(String mobile, String platform) {
        return ImServer.get().call((s, c) -> s.accounts.sendVerificationCodeForResetPwd(mobile),
                (h, id, r) -> h.getUserServiceHandler().onSendVerificationCodeForResetPwd(id, r));
    }

    @Implementation
    public static int setPwdForReg(String mobile, String commitKey, long userNumber, String userName, String password) {
        return ImServer.get().call((s, c) -> s.accounts.setPwdForReg(mobile, commitKey, userNumber, userName, password),
                (h, id, r) -> h.getUserServiceHandler().onSetPwdForReg(id, r));
    }

    @Implementation
    public static int updatePassword(String oldPassword, String newPassword) {
        return ImServer.get().call((s, c) -> s.accounts.updatePassword(c, oldPassword, newPassword),
                (h, id, r) -> h.getUserServiceHandler().onUpdatePassword(id, r));
    }

    @Implementation
    public static int validatePwdForAccountBinding(String password) {
        return ImServer.get().call((s, c) -> s.accounts.validatePwdForAccountBinding(c, password),
                (h, id, r) -> h.getUserServiceHandler().onValidatePwdForAccountBinding(id, r));
    }
}
