/*
 * Use case that builds the check of a registration verification code from a mobile number, an
 * identification code and the code the user entered. Params is immutable and created only through
 * toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.request.service.userservice.CheckVerificationCodeForRegRequest;

import rx.Observable;

/**
 * 校验注册验证码
 */
public class CheckVerificationCodeForReg extends UseCase<CheckVerificationResult, CheckVerificationCodeForReg.Params> {

    @Override
    protected Observable<CheckVerificationResult> buildUseCaseObservable(Params params) {
        // The argument order differs from AccountBinding: identificationCode comes before
        // validCode here.
        return new CheckVerificationCodeForRegRequest().checkVerificationCodeForReg(params.mobile, params.identificationCode, params.validCode);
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
         * Values are passed through without checks, so null values reach the request as they are.
         */
        public static Params toParams(String mobile, String identificationCode, String validCode) {
            return new Params(mobile, identificationCode, validCode);
        }
    }
}
