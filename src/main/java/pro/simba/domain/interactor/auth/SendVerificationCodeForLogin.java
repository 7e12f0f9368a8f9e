/*
 * Requests a login verification code for one mobile number through the auth service and emits the
 * service's result unchanged; nothing is stored locally.
 */
package pro.simba.domain.interactor.auth;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.request.service.authservice.SendVerificationCodeForLoginRequest;

import rx.Observable;

/**
 * 发送登录验证码
 */
public class SendVerificationCodeForLogin extends UseCase<VerificationCodeResult, SendVerificationCodeForLogin.Params> {

    @Override
    protected Observable<VerificationCodeResult> buildUseCaseObservable(Params params) {
        return new SendVerificationCodeForLoginRequest().sendVerificationCodeForLogin(params.mobile);
    }

    /**
     * Built only through toParams. It holds the mobile number exactly as given, with no format
     * check, and passes it straight to the request when execute builds the observable.
     */
    public static class Params {
        public final String mobile;

        private Params(String mobile) {
            this.mobile = mobile;
        }

        public static Params toParams(String mobile) {
            return new Params(mobile);
        }
    }
}
