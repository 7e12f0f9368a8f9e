/*
 * Use case that builds the request to bind a mobile number, sending the mobile, the code and the
 * identification code. Params can be created only through toParams, and its fields are final, so a
 * params object does not change after it is made.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.userservice.AccountBindingRequest;

import rx.Observable;

/**
 * 绑定手机号
 */
public class AccountBinding extends UseCase<BaseResult, AccountBinding.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // A new request object is created on each build.
        return new AccountBindingRequest().accountBinding(params.mobile, params.code, params.identificationCode);
    }

    public static class Params {
        public final String mobile;
        public final String code;
        public final String identificationCode;

        private Params(String mobile, String code, String identificationCode) {
            this.mobile = mobile;
            this.code = code;
            this.identificationCode = identificationCode;
        }

        public static Params toParams(String mobile, String code, String identificationCode) {
            return new Params(mobile, code, identificationCode);
        }
    }
}
