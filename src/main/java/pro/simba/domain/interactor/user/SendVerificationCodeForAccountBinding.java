/*
 * Use case that builds the request that sends a verification code for binding a mobile, from the
 * mobile and a commit key. Params is immutable and created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.imsdk.request.service.userservice.SendVerificationCodeForAccountBindingRequest;

import rx.Observable;

/**
 * 发送绑定手机验证码
 */
public class SendVerificationCodeForAccountBinding extends UseCase<SendVerificationCodeResult, SendVerificationCodeForAccountBinding.Params> {

    @Override
    protected Observable<SendVerificationCodeResult> buildUseCaseObservable(Params params) {
        // A fresh request is made on each build, and the SendVerificationCodeResult reaches the
        // subscriber unchanged.
        return new SendVerificationCodeForAccountBindingRequest().sendVerificationCodeForAccountBinding(params.mobile, params.commitKey);
    }

    public static class Params {
        public final String mobile;
        public final String commitKey;

        private Params(String mobile, String commitKey) {
            this.mobile = mobile;
            this.commitKey = commitKey;
        }

        /**
         * Neither mobile nor commitKey is checked.
         */
        public static Params toParams(String mobile, String commitKey) {
            return new Params(mobile, commitKey);
        }
    }
}
