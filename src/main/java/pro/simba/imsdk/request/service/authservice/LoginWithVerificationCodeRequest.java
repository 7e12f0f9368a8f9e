/*
 * Verification-code login: clears the stop flag, sends account, code and checkImage in that order,
 * and waits for a LoginResult by reqid. It takes no lock, so two calls can be in flight together.
 */
package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.AuthService;

import rx.Observable;

/**
 * 手机号验证码登录
 */
public class LoginWithVerificationCodeRequest extends RxBaseRequest<LoginResult> {

    public final static String METHODNAME = "loginWithVerificationCode";
    public final static String SERVICENAME = AuthService.class.getName();

    public LoginWithVerificationCodeRequest() {
        super();
    }

    /**
     * 验证码登录
     */
    public Observable<LoginResult> loginWithVerificationCode(final String userAccount, final String userCode, final String checkImage) {
        return wrap(() -> {
            // Called inside the lambda before sending, so the flag is cleared only when the lambda
            // body actually runs.
            RequestEngin.getInstance().start();
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(userAccount);
            paramValueList.add(userCode);
            paramValueList.add(checkImage);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            // Uses the two-argument waitNetWorkProcess and hands over no lock, unlike
            // authentication.
            return waitNetWorkProcess(reqid, LoginResult.class);
        }).compose(applyLoginSchedulers());
    }
}
