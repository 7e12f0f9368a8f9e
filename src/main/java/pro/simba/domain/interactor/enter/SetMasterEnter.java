/*
 * Wraps the request that sets the user's default enterprise as a use case. The caller builds
 * Params from an enterprise id, and the UseCase base class runs the observable built here.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.SetMasterEnterRequest;

import rx.Observable;

/**
 * 设置默认企业
 */
public class SetMasterEnter extends UseCase<BaseResult, SetMasterEnter.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // A new request object is created on every build, so separate executions share no request
        // state.
        return new SetMasterEnterRequest().setMasterEnter(params.enterId);
    }

    public static class Params {
        public final long enterId;

        private Params(long enterId) {
            this.enterId = enterId;
        }

        /**
         * This factory is the only way to obtain Params because the constructor is private, and
         * enterId is final once built.
         */
        public static Params toParams(long enterId) {
            return new Params(enterId);
        }
    }
}
