/*
 * Use case that builds the check of a reset-password verification code. It has the same inputs and
 * result type as the registration check but uses a different request class. Params is immutable
 * and created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.request.service.userservice.CheckVerificationCodeForResetPwdRequest;

import rx.Observable;

/**
 * 校验重置密码验证码
 */
public class CheckVerificationCodeForResetPwd extends UseCase<CheckVerificationResult, CheckVerificationCodeForResetPwd.Params> {

    @Override
    protected Observable<CheckVerificationResult> buildUseCaseObservable(Params params) {
        // A fresh request is made on each build, and the observable is returned without extra
        // operators, so the caller gets the raw CheckVerificationResult.
        return new CheckVerificationCodeForResetPwdRequest().checkVerificationCodeForResetPwd(params.mobile, params.identificationCode, params.validCode);
    }

    public static class Params {
        public final String mobile;
        public final String identificationCode;
        public final String validCode;

        private Params(String mobile, String identificationCode, String validCode) {
            this.mobile = mobile;
            this.identificationCode = identificationCode;
            this.validCode = validCode;
        }

        /**
         * There is no validation; values pass straight into the request.
         */
        public static Params toParams(String mobile, String identificationCode, String validCode) {
            return new Params(mobile, identificationCode, validCode);
        }
    }
}
