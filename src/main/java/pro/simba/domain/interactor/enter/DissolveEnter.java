/*
 * Asks the enterprise service to dissolve one enterprise by id and emits the result unchanged;
 * nothing local is touched.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.DissolveEnterRequest;

import rx.Observable;

/**
 * 解散企业
 */
public class DissolveEnter extends UseCase<BaseResult, DissolveEnter.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new DissolveEnterRequest().dissolveEnter(params.enterId);
    }

    /**
     * Built only through toParams; the long enterId is passed as is.
     */
    public static class Params {
        public final long enterId;

        private Params(long enterId) {
            this.enterId = enterId;
        }

        public static Params toParams(long enterId) {
            return new Params(enterId);
        }
    }
}
