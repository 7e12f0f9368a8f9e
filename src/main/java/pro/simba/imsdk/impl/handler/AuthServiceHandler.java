/*
 * Receives authentication results, updates ClientData's login state where needed, and forwards
 * each result to ResultHelper. Login uses the overload that names its method explicitly, and the
 * other callbacks rely on a reqid lookup.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.data.ClientData;
import pro.simba.imsdk.handler.IAuthServiceHandler;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.UserPrivacyResult;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.impl.ResultHelper;

public class AuthServiceHandler implements IAuthServiceHandler {

    @Override
    public void onLoginResult(int reqid, LoginResult result) {
        // ClientData is updated before the notify call, so anything that reads ClientData during
        // the callback already sees the successful login. A failed or null result leaves it
        // unchanged.
        if (result != null && result.getResultCode() == Constant.OK) {
            ClientData.getInstance().setLoginSuccee(true);
            ClientData.getInstance().setLoginResult(result);
        }

        // Passing "onLoginResult" here routes through CallbackUtil.callback(method, reqid, target)
        // rather than the reqid-only lookup.
        ResultHelper.onNofity("onLoginResult", reqid, result);
    }

    @Override
    public void onSendVerificationCodeForLogin(int reqid, VerificationCodeResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onLogout(int reqid, BaseResult result) {
        // The logged-in flag is cleared before the notify call, whatever the result code,
        // including when the result is null.
        ClientData.getInstance().setLoginSuccee(false);
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetUserPrivacy(int reqid, UserPrivacyResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditUserPrivacy(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
