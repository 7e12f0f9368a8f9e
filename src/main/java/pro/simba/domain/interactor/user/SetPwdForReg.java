/*
 * Use case that builds the request to set a password during registration, from the mobile, a
 * commit key, the numeric user number, a user name and the password. Params is immutable and
 * created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.request.service.userservice.SetPwdForRegRequest;

import rx.Observable;

/**
 * 注册时设置密码
 */
public class SetPwdForReg extends UseCase<SetPwdResult, SetPwdForReg.Params> {

    @Override
    protected Observable<SetPwdResult> buildUseCaseObservable(Params params) {
        // All five values are passed in declaration order; userNumber is the only long.
        return new SetPwdForRegRequest().setPwdForReg(params.mobile, params.commitKey, params.userNumber, params.userName, params.password);
    }

    public static class Params {
        public final String mobile;
        public final String commitKey;
        public final long userNumber;
        public final String userName;
        public final String password;

        private Params(String mobile, String commitKey, long userNumber, String userName, String password) {
            this.mobile = mobile;
            this.commitKey = commitKey;
            this.userNumber = userNumber;
            this.userName = userName;
            this.password = password;
        }

        /**
         * The argument order must match the constructor, because commitKey, userName and password
         * are all strings and a swap would still compile.
         */
        public static Params toParams(String mobile, String commitKey, long userNumber, String userName, String password) {
            return new Params(mobile, commitKey, userNumber, userName, password);
        }
    }
}
