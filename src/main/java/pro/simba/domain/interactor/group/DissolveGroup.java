/*
 * A use case that asks the group service to dissolve one group; its observable emits the service's
 * BaseResult for the group number carried in Params.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.DissolveGroupRequest;

import rx.Observable;

/**
 * 解散群组
 */
public class DissolveGroup extends UseCase<BaseResult, DissolveGroup.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new DissolveGroupRequest().dissolveGroup(params.groupNumber);
    }

    public static class Params {
        public final long groupNumber;

        private Params(long groupNumber) {
            this.groupNumber = groupNumber;
        }

        /**
         * Params can only be built here; for example, toParams(1001) carries group number 1001.
         */
        public static Params toParams(long groupNumber) {
            return new Params(groupNumber);
        }
    }
}
