/*
 * Use case that builds the change-password request from the old and the new password. Params is
 * immutable and created only through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.userservice.UpdatePasswordRequest;

import rx.Observable;

/**
 * 修改密码
 */
public class UpdatePassword extends UseCase<BaseResult, UpdatePassword.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new UpdatePasswordRequest().updatePassword(params.oldPassword, params.newPassword);
    }

    public static class Params {
        public final String oldPassword;
        public final String newPassword;

        private Params(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        /**
         * Both arguments are strings, so callers must pass the old password before the new one; a
         * swap still compiles.
         */
        public static Params toParams(String oldPassword, String newPassword) {
            return new Params(oldPassword, newPassword);
        }
    }
}
