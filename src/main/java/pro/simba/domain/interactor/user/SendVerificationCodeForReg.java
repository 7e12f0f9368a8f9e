/*
 * Use case that builds the request that sends a registration verification code to the given
 * mobile. Params carries only that number and is created through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.request.service.userservice.SendVerificationCodeForRegRequest;

import rx.Observable;

/**
 * 发送注册验证码
 */
public class SendVerificationCodeForReg extends UseCase<VerificationResult, SendVerificationCodeForReg.Params> {

    @Override
    protected Observable<VerificationResult> buildUseCaseObservable(Params params) {
        // Unlike the reset-password variant, no platform value is sent.
        return new SendVerificationCodeForRegRequest().sendVerificationCodeForReg(params.mobile);
    }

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
