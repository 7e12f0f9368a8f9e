/*
 * Use case that builds the password check made before binding a mobile. Params carries only the
 * password and is created through toParams.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.imsdk.request.service.userservice.ValidatePwdForAccountBindingRequest;

import rx.Observable;

/**
 * 绑定手机前校验密码
 */
public class ValidatePwdForAccountBinding extends UseCase<ValidatePwdResult, ValidatePwdForAccountBinding.Params> {

    @Override
    protected Observable<ValidatePwdResult> buildUseCaseObservable(Params params) {
        // The result type is ValidatePwdResult, returned without extra operators.
        return new ValidatePwdForAccountBindingRequest().validatePwdForAccountBinding(params.password);
    }

    public static class Params {
        public final String password;

        private Params(String password) {
            this.password = password;
        }

        public static Params toParams(String password) {
            return new Params(password);
        }
    }
}
