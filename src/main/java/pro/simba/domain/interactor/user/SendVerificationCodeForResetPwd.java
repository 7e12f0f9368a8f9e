/*
 * Use case that builds the request that sends a reset-password verification code, from the mobile
 * and a platform string. Params is immutable and created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.request.service.userservice.SendVerificationCodeForResetPwdRequest;

import rx.Observable;

/**
 * 发送重置密码验证码
 */
public class SendVerificationCodeForResetPwd extends UseCase<VerificationResult, SendVerificationCodeForResetPwd.Params> {

    @Override
    protected Observable<VerificationResult> buildUseCaseObservable(Params params) {
        // The platform string is passed as given, with no default filled in.
        return new SendVerificationCodeForResetPwdRequest().sendVerificationCodeForResetPwd(params.mobile, params.platform);
    }

    public static class Params {
        public final String mobile;
        public final String platform;

        private Params(String mobile, String platform) {
            this.mobile = mobile;
            this.platform = platform;
        }

        /**
         * The argument order is mobile, then platform.
         */
        public static Params toParams(String mobile, String platform) {
            return new Params(mobile, platform);
        }
    }
}
