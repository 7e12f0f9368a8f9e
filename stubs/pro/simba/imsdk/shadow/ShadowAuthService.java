/*
 * Each AuthService entry point passes its arguments to the server's accounts through ImServer.call
 * and returns call's reqid. The token login, the password login and the verification-code login
 * all answer through onLoginResult.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.AuthService;

/**
 * Robolectric shadow standing in for the native imsdk library's AuthService: each call goes to
 * the in-memory IM server, which answers through IAuthServiceHandler with the returned reqid.
 */
@Implements(value = AuthService.class, isInAndroidSdk = false)
public class ShadowAuthService {

    @Implementation
    public static int Authentication(long userNumber, String token, String privateKey) {
        return ImServer.get().call((s, c) -> s.accounts.authentication(c, userNumber, token, privateKey),
                (h, id, r) -> h.getAuthServiceHandler().onLoginResult(id, r));
    }

    @Implementation
    public static int loginWithAccountPwd(String account, String password) {
        return ImServer.get().call((s, c) -> s.accounts.loginWithAccountPwd(c, account, password),
                (h, id, r) -> h.getAuthServiceHandler().onLoginResult(id, r));
    }

    @Implementation
    public static int loginWithVerificationCode(String mobile, String identificationCode, String verificationCode) {
        return ImServer.get().call((s, c) -> s.accounts.loginWithVerificationCode(c, mobile, identificationCode, verificationCode),
                (h, id, r) -> h.getAuthServiceHandler().onLoginResult(id, r));
    }

    @Implementation
    public static int sendVerificationCodeForLogin(String mobile) {
        return ImServer.get().call((s, c) -> s.accounts.sendVerificationCodeForLogin(mobile),
                (h, id, r) -> h.getAuthServiceHandler().onSendVerificationCodeForLogin(id, r));
    }

    @Implementation
    public static int logout() {
        return ImServer.get().call((s, c) -> s.accounts.logout(c),
                (h, id, r) -> h.getAuthServiceHandler().onLogout(id, r));
    }

    @Implementation
    public static int getUserPrivacy() {
        return ImServer.get().call((s, c) -> s.accounts.getUserPrivacy(c),
                (h, id, r) -> h.getAuthServiceHandler().onGetUserPrivacy(id, r));
    }

    @Implementation
    public static int editUserPrivacy(ArrayList<Integer> userPrivacies) {
        return ImServer.get().call((s, c) -> s.accounts.editUserPrivacy(c, userPrivacies),
                (h, id, r) -> h.getAuthServiceHandler().onEditUserPrivacy(id, r));
    }
}
