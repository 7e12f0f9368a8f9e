/*
 * Use case that builds the reset-password request from the mobile, a commit key, the numeric user
 * number and the new password. Params is immutable and created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.userservice.ResetPwdRequest;

import rx.Observable;

/**
 * 重置密码
 */
public class ResetPwd extends UseCase<BaseResult, ResetPwd.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // Fields are passed in declaration order; userNumber is a long, unlike the string fields.
        return new ResetPwdRequest().resetPwd(params.mobile, params.commitKey, params.userNumber, params.password);
    }

    public static class Params {
        public final String mobile;
        public final String commitKey;
        public final long userNumber;
        public final String password;

        private Params(String mobile, String commitKey, long userNumber, String password) {
            this.mobile = mobile;
            this.commitKey = commitKey;
            this.userNumber = userNumber;
            this.password = password;
        }

        /**
         * Nothing is checked here, so null strings reach the request.
         */
        public static Params toParams(String mobile, String commitKey, long userNumber, String password) {
            return new Params(mobile, commitKey, userNumber, password);
        }
    }
}
